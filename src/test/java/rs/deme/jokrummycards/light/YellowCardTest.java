/*
 * Checks the YellowCard description text, the adapter's rows and the YellowCardView picture, using
 * cards built by hand instead of the shipped deck. solution and card fill only the fields these
 * checks use; card leaves type unset, and the SUN cards set only type. Native graphics mode makes
 * drawing real, so exact pixel colours can be counted.
 */
package rs.deme.jokrummycards.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import rs.deme.jokrummycards.light.adapters.YellowCardsAdapter;
import rs.deme.jokrummycards.light.models.YellowCard;
import rs.deme.jokrummycards.light.models.YellowCardSolution;
import rs.deme.jokrummycards.light.models.YellowCardSolutionType;
import rs.deme.jokrummycards.light.models.YellowCardSuit;
import rs.deme.jokrummycards.light.models.YellowCardType;
import rs.deme.jokrummycards.light.views.YellowCardView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rs.deme.jokrummycards.light.models.YellowCardSolutionType.RUNS;
import static rs.deme.jokrummycards.light.models.YellowCardSolutionType.SETS;
import static rs.deme.jokrummycards.light.models.YellowCardSuit.ALL;
import static rs.deme.jokrummycards.light.models.YellowCardSuit.ANY;
import static rs.deme.jokrummycards.light.models.YellowCardSuit.CLUBS;
import static rs.deme.jokrummycards.light.models.YellowCardSuit.HEARTS;
import static rs.deme.jokrummycards.light.models.YellowCardSuit.SPADES;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YellowCardTest {
    private final Context _context = RuntimeEnvironment.getApplication();

    private static YellowCardSolution solution(YellowCardSolutionType type, int cards, YellowCardSuit suit,
            int times, String... ranks) {
        YellowCardSolution solution = new YellowCardSolution();
        solution.type = type;
        solution.cards = cards;
        solution.suit = suit;
        solution.times = times;
        // Copies the ranks into a mutable list; no ranks gives an empty list, which reads as no
        // named ranks.
        solution.rank = new ArrayList<>(Arrays.asList(ranks));
        return solution;
    }

    private static YellowCard card(YellowCardSolution... solutions) {
        YellowCard card = new YellowCard();
        card.solutions = new ArrayList<>(Arrays.asList(solutions));
        return card;
    }

    private String describe(YellowCardSolution... solutions) {
        return card(solutions).toString(_context);
    }

    @Test
    public void aCardsDescriptionJoinsItsSolutions() {
        // Solutions are joined with commas and an "and" before the last; a count of 1 reads "a",
        // larger counts read as a number with a plural noun.
        assertEquals("a run of 3 cards, a set of 3 cards and 2 sets of 4 cards",
                describe(solution(RUNS, 3, ANY, 1), solution(SETS, 3, ANY, 1), solution(SETS, 4, ANY, 2)));
        // Listed ranks add "from" the first "to" the last, and a named suit replaces "cards".
        assertEquals("a run of 4 hearts from 3 to 6", describe(solution(RUNS, 4, HEARTS, 1, "3", "4", "5", "6")));
        assertEquals("2 runs of 3 cards of all suits", describe(solution(RUNS, 3, ALL, 2)));
        assertEquals("a run of 3 cards from J to K", describe(solution(RUNS, 3, ANY, 1, "J", "Q", "K")));
        // A set with a single rank names that rank in the plural, as in "3 sevens".
        assertEquals("a set of 4 cards of all suits and 2 sets of 3 sevens",
                describe(solution(SETS, 4, ALL, 1), solution(SETS, 3, ANY, 2, "7")));
        // With one card the noun stays singular, as in "1 king".
        assertEquals("a set of 1 king of clubs", describe(solution(SETS, 1, CLUBS, 1, "K")));
        assertEquals("3 sets of 2 spades", describe(solution(SETS, 2, SPADES, 3)));

        YellowCard sun = new YellowCard();
        sun.type = YellowCardType.SUN;
        // A SUN card's text comes straight from the string resource, even with no solutions set.
        assertEquals(_context.getString(R.string.sun), sun.toString(_context));
    }

    @Test
    public void aRowShowsItsNumberDescriptionAndPictureOrTheSunSymbol() {
        YellowCard sun = new YellowCard();
        sun.type = YellowCardType.SUN;
        YellowCard run = card(solution(RUNS, 3, ANY, 1));
        YellowCardsAdapter adapter = new YellowCardsAdapter(_context, new ArrayList<YellowCard>());
        // An array so the anonymous observer can write to it; it keeps the last inserted range.
        final int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.addItems(Arrays.asList(run, sun));
        // Two cards added together give one notification starting at 0 with count 2.
        assertArrayEquals(new int[]{0, 2}, inserted);
        FrameLayout parent = new FrameLayout(_context);

        YellowCardsAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // The indicator shows the 1-based position.
        assertEquals("1", row.indicator.getText().toString());
        assertEquals("a run of 3 cards", row.description.getText().toString());
        assertEquals(View.VISIBLE, row.surface.getVisibility());
        assertEquals(View.GONE, row.freeCard.getVisibility());
        // The first of two rows is dimmed to 0.25, since the newest row is the highlighted one.
        assertEquals(0.25f, row.description.getAlpha(), 0);

        adapter.onBindViewHolder(row, 1);
        assertEquals("2", row.indicator.getText().toString());
        // A SUN row hides the picture and shows the free-card symbol at full alpha instead.
        assertEquals(View.GONE, row.surface.getVisibility());
        assertEquals(View.VISIBLE, row.freeCard.getVisibility());
        assertEquals("\uD83D\uDE4C", row.freeCard.getText().toString());
        assertEquals(1f, row.freeCard.getAlpha(), 0);
    }

    private int[] draw(YellowCard card) {
        YellowCardView view = new YellowCardView(_context);
        view.setYellowCard(card);
        // Layout fixes the view at 400 by 80 before drawing; getPixels then returns the bitmap row
        // by row.
        view.layout(0, 0, 400, 80);
        Bitmap bitmap = Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[400 * 80];
        bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 80);
        return pixels;
    }

    /**
     * Counts exact ARGB matches only, so blended edge pixels are not counted.
     */
    private static int count(int[] pixels, int color) {
        int count = 0;
        for (int pixel : pixels) {
            if (pixel == color) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aCardsPictureShowsCardsAndTheNamedSuitsIcon() {
        int red = 0xFFD32F2F;
        int green = 0xFF2E7D32;
        int[] hearts = draw(card(solution(RUNS, 4, HEARTS, 2, "3", "4", "5", "6")));
        // Over 2000 white pixels means card faces were drawn; over 50 red pixels means the hearts
        // icon was, and no green means no clubs icon.
        assertTrue(count(hearts, 0xFFFFFFFF) > 2000);
        assertTrue(count(hearts, red) > 50);
        assertEquals(0, count(hearts, green));

        // An ANY-suit card draws no red icon, while a clubs card draws green.
        assertEquals(0, count(draw(card(solution(SETS, 3, ANY, 1))), red));
        assertTrue(count(draw(card(solution(SETS, 2, CLUBS, 1, "K"))), green) > 50);
    }
}
