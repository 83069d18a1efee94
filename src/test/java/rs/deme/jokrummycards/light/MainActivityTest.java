/*
 * Drives MainActivity in Robolectric as a user would, through menu clicks and row taps. The bound
 * RecyclerView rows are read back as strings of the form "number alpha description". Each test
 * builds its own activity into _activity, and list, menu and rows all read that field, so it must
 * be set first. Because draws are random, the tests check only order, highlighting and membership
 * in the shipped deck. The last test checks the deck's parsed values directly.
 */
package rs.deme.jokrummycards.light;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.deme.jokrummycards.light.models.YellowCard;
import rs.deme.jokrummycards.light.models.YellowCardDeck;
import rs.deme.jokrummycards.light.models.YellowCardSolution;
import rs.deme.jokrummycards.light.models.YellowCardSolutionType;
import rs.deme.jokrummycards.light.models.YellowCardSuit;
import rs.deme.jokrummycards.light.models.YellowCardType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity _activity;

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) _activity.findViewById(R.id.yellowCards);
        // Runs pending adapter updates, then measures and lays out at a fixed 480 by 4000, so
        // every row used here gets a bound view holder; an unbound row would make
        // findViewHolderForAdapterPosition return null in rows.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private void menu(int itemId) {
        // clickMenuItem returns false for an item the activity does not handle, so an unknown id
        // fails the test here.
        assertTrue(shadowOf(_activity).clickMenuItem(itemId));
    }

    /**
     * Each row's description, and the alpha of each row's number: 1 highlighted, 0.25 dimmed.
     */
    private List<String> rows() {
        RecyclerView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView number = (TextView) row.itemView.findViewById(R.id.cardNumber);
            TextView description = (TextView) row.itemView.findViewById(R.id.cardDescription);
            // A highlighted second row reads, for example, "2 1.0 a run of 3 cards".
            rows.add(number.getText() + " " + number.getAlpha() + " " + description.getText());
        }
        return rows;
    }

    /**
     * A set, so equal descriptions collapse; the deck test relies on this to prove no two cards
     * read the same.
     */
    private Set<String> describe(List<YellowCard> cards) {
        Set<String> descriptions = new HashSet<>();
        for (YellowCard card : cards) {
            descriptions.add(card.toString(_activity));
        }
        return descriptions;
    }

    @Test
    public void startShowsAnEmptyList() {
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, list().getAdapter().getItemCount());
        RoboMenu menu = new RoboMenu(_activity);
        // The menu is inflated into a RoboMenu directly so the titles can be read.
        assertTrue(_activity.onCreateOptionsMenu(menu));
        assertEquals("Draw a card", menu.findItem(R.id.action_draw_card).getTitle());
        assertEquals("New game", menu.findItem(R.id.action_new_game).getTitle());
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void drawingAddsAHighlightedCardFromTheDeckAndDimsTheEarlierOne() {
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(R.id.action_draw_card);
        menu(R.id.action_draw_card);
        List<String> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("1 0.25 "));
        assertTrue(rows.get(1).startsWith("2 1.0 "));
        // Strips the "2 1.0 " prefix and checks that the remaining description belongs to some
        // card of the deck.
        assertTrue(describe(MainActivity.readDeck(_activity)).contains(rows.get(1).substring("2 1.0 ".length())));
    }

    @Test
    public void aTapSelectsARow() {
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(R.id.action_draw_card);
        menu(R.id.action_draw_card);
        // Tapping row 0 moves the highlight from the newest row to the first.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        List<String> rows = rows();
        assertTrue(rows.get(0).startsWith("1 1.0 "));
        assertTrue(rows.get(1).startsWith("2 0.25 "));
    }

    @Test
    public void newGameEmptiesTheList() {
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(R.id.action_draw_card);
        menu(R.id.action_new_game);
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reCreationKeepsTheDrawnCardsInOrderWithTheLastHighlighted() {
        // The controller is kept because its saveInstanceState produces the Bundle that is
        // round-tripped below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        _activity = controller.get();
        for (int i = 0; i < 5; i++) {
            menu(R.id.action_draw_card);
        }
        // The first row is selected, so before has row 0 at 1.0 and rows 1 to 4 at 0.25;
        // re-creation does not keep this selection.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        List<String> before = rows();

        // The saved state crosses a Parcel, as it does when the process is killed.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before the Bundle is read back.
        parcel.setDataPosition(0);
        // The activity's class loader lets the parcelled YellowCard objects be rebuilt.
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();

        _activity = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
        List<String> after = rows();
        assertEquals(5, after.size());
        // Rows 0 to 3 match except that row 0's highlight is now dimmed; replace changes nothing
        // in rows that were already dimmed.
        for (int i = 0; i < 4; i++) {
            assertEquals(before.get(i).replace(" 1.0 ", " 0.25 "), after.get(i));
        }
        assertEquals(before.get(4).replace(" 0.25 ", " 1.0 "), after.get(4));
    }

    @Test
    public void everyCardOfTheShippedDeckParsesToTheModelsValues() {
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<YellowCard> deck = MainActivity.readDeck(_activity);
        Set<Object> values = new HashSet<>();
        for (YellowCard card : deck) {
            assertNotNull(card.type);
            values.add(card.type);
            values.add(card.deck);
            // A card has no solutions exactly when it is a SUN card.
            assertEquals(card.type == YellowCardType.SUN, card.solutions.isEmpty());
            for (YellowCardSolution solution : card.solutions) {
                values.add(solution.type);
                values.add(solution.suit);
                assertTrue(solution.cards > 0 && solution.times > 0);
                // Except for sets, the rank list is either empty or names one rank per card; for
                // example, a run of 4 from 3 to 6 lists four ranks.
                assertTrue(solution.type == YellowCardSolutionType.SETS || solution.rank.isEmpty()
                        || solution.rank.size() == solution.cards);
            }
        }
        Set<Object> expected = new HashSet<Object>(EnumSet.allOf(YellowCardSuit.class));
        expected.addAll(EnumSet.allOf(YellowCardType.class));
        expected.addAll(EnumSet.allOf(YellowCardDeck.class));
        expected.addAll(EnumSet.allOf(YellowCardSolutionType.class));
        // Every constant of the four enums occurs in the deck, and nothing else does; a null type,
        // deck or suit would add null to the set and fail this check.
        assertEquals(expected, values);
        assertEquals(deck.size(), describe(deck).size());
    }
}
