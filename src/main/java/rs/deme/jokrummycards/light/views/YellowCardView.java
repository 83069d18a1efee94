/*
 * Custom View that paints a yellow card's solutions as groups of overlapping white cards laid out
 * left to right on one strip. onDraw derives each card's width from the canvas height. Unless the
 * card type is SUN, it then draws each solution's cards and optional rank text, an arrow for runs
 * or rankless sets, a suit icon and an "xN" count after the group. The card model must be set
 * through setYellowCard before drawing, except in the layout editor, where init supplies a sample
 * with a run of hearts and a set.
 */
package rs.deme.jokrummycards.light.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import rs.deme.jokrummycards.light.R;
import rs.deme.jokrummycards.light.models.YellowCard;
import rs.deme.jokrummycards.light.models.YellowCardDeck;
import rs.deme.jokrummycards.light.models.YellowCardSolution;
import rs.deme.jokrummycards.light.models.YellowCardSolutionType;
import rs.deme.jokrummycards.light.models.YellowCardSuit;
import rs.deme.jokrummycards.light.models.YellowCardType;
import rs.deme.jokrummycards.light.utils.CanvasUtils;

public class YellowCardView extends View {

    /**
     * Card height divided by width; onDraw divides the height by it to get each card's width.
     */
    public static final double CARD_RATIO = 1.585772508336421;
    /**
     * Fraction of a card width by which each following card in a group is shifted, so neighbouring
     * cards overlap by half.
     */
    public static final double X_OVERLAP = 0.5;
    private Paint _cardPaint;
    private Paint _cardBorderPaint;
    private Paint _cardSequencePaint;
    private TextPaint _cardRankPaint;
    private TextPaint _cardTimesPaint;

    /**
     * Read without a null check in onDraw, so it must be set before the view is drawn.
     */
    protected YellowCard yellowCard;

    public YellowCard getYellowCard() {
        return yellowCard;
    }

    public void setYellowCard(YellowCard yellowCard) {
        this.yellowCard = yellowCard;
    }

    public YellowCardView(Context context) {
        super(context);
        init();
    }

    public YellowCardView(Context context, AttributeSet attrs){
        super(context,attrs);
        // The styled attributes are obtained and recycled without reading any value.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.YellowCard,0,0);
        a.recycle();

        init();
    }

    private void init() {
        _cardSequencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _cardSequencePaint.setColor(Color.BLACK);
        _cardSequencePaint.setStrokeWidth(CanvasUtils.dpToPixels(getContext(), 4));
        _cardSequencePaint.setStyle(Paint.Style.FILL);

        _cardBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _cardBorderPaint.setColor(Color.BLACK);
        _cardBorderPaint.setStrokeWidth(CanvasUtils.dpToPixels(getContext(), 2));
        _cardBorderPaint.setStyle(Paint.Style.STROKE);

        _cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _cardPaint.setColor(Color.WHITE);
        _cardPaint.setStyle(Paint.Style.FILL);

        _cardRankPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        _cardRankPaint.setColor(Color.BLACK);
        // Text sizes are raw pixels, while stroke widths go through dpToPixels.
        _cardRankPaint.setTextSize(36);
        _cardRankPaint.setStyle(Paint.Style.FILL);
        _cardRankPaint.setTextAlign(Paint.Align.LEFT);
        _cardRankPaint.setLetterSpacing(-0.1f);

        _cardTimesPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        _cardTimesPaint.setColor(Color.BLACK);
        _cardTimesPaint.setTextSize(48);
        _cardTimesPaint.setStyle(Paint.Style.FILL);
        _cardTimesPaint.setTextAlign(Paint.Align.LEFT);

        if (isInEditMode()) {
            YellowCardSolution ycs1 = new YellowCardSolution();
            ycs1.suit = YellowCardSuit.HEARTS;
            ycs1.type = YellowCardSolutionType.RUNS;
            ycs1.cards = 4;

            YellowCardSolution ycs2 = new YellowCardSolution();
            ycs2.type = YellowCardSolutionType.SETS;
            ycs2.cards = 5;

            yellowCard = new YellowCard();
            yellowCard.solutions = new ArrayList<>();
            yellowCard.solutions.add(ycs1);
            yellowCard.solutions.add(ycs2);
            yellowCard.deck = YellowCardDeck.EXTENDED;
            yellowCard.type = YellowCardType.SOLUTIONS;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a 2 dp border at density 2, halfStrokeWidth is 2; a 200 px canvas gives height 198
        // and width int(198 / 1.5858 - 2) = 122.
        int halfStrokeWidth = (int)(_cardBorderPaint.getStrokeWidth() / 2);
        int height = canvas.getHeight() - halfStrokeWidth;
        int width = (int)(height / CARD_RATIO - halfStrokeWidth);
        int solutionXMargin = width;

        int x = 0;

        if (yellowCard.type != YellowCardType.SUN) {

            for (int i = 0; i < yellowCard.solutions.size(); i++) {
                YellowCardSolution ycs = yellowCard.solutions.get(i);
                int startX = halfStrokeWidth + (x);

                // endX is the right end of the group plus half a stroke: 4 cards at width 122 and
                // x 0 start at 2, 63, 124 and 185, the last ends at 307, and endX is 309.
                int endX = (int) ((yellowCard.solutions.get(i).cards - 1) * (X_OVERLAP * width) + (x + halfStrokeWidth * 2 + width));
                for (int j = 0; j < yellowCard.solutions.get(i).cards; j++) {
                    int leftX = (int) (x + halfStrokeWidth + j * (width * X_OVERLAP));
                    int rightX = leftX + width;
                    // The fill is inset by half a stroke so the border stays visible; each later
                    // card paints over the right half of the one before.
                    canvas.drawRect(leftX + halfStrokeWidth, halfStrokeWidth + halfStrokeWidth, rightX - halfStrokeWidth, height - halfStrokeWidth, _cardPaint);
                    canvas.drawRoundRect(leftX, halfStrokeWidth, rightX, height, 8, 8, _cardBorderPaint);

                    if (ycs.rank.size() > 0) {
                        // Runs take one rank per card, so rank needs at least cards entries; other
                        // types repeat the first rank on every card.
                        String cardRank = (ycs.type == YellowCardSolutionType.RUNS) ? ycs.rank.get(j) : ycs.rank.get(0);
                        // Gravity.TOP, so drawText applies no vertical shift.
                        drawText(canvas, cardRank, leftX + CanvasUtils.dpToPixels(getContext(), 4), CanvasUtils.dpToPixels(getContext(), 4), _cardRankPaint, Gravity.TOP);
                    }
                    if (ycs.type == YellowCardSolutionType.SETS && ycs.rank.size() == 0) {
                        // A set without ranks gets a vertical arrow pointing up the middle of each
                        // card, 12 dp from the top and bottom.
                        CanvasUtils.drawArrow(canvas, leftX + (width / 2), height - CanvasUtils.dpToPixels(getContext(), 12), leftX + (width / 2), CanvasUtils.dpToPixels(getContext(), 12), CanvasUtils.dpToPixels(getContext(), 20), _cardSequencePaint);
                    }
                }
                // The gap before the next group is half a card only for a plain group with no
                // rank, one repetition and any suit; the icon and count start in this gap.
                solutionXMargin = (ycs.rank.size() == 0 && ycs.times == 1 && ycs.suit == YellowCardSuit.ANY) ? width / 2 : width;
                x = endX + solutionXMargin;

                if (ycs.suit != YellowCardSuit.ANY) {
                    // Suits not matched by the switch keep the generic all drawable; the icon is
                    // 16 dp square, 4 dp right of the group and centred vertically.
                    Drawable icon = getContext().getDrawable(R.drawable.all);
                    int iconDim = CanvasUtils.dpToPixels(getContext(), 16);
                    int iconLeft = endX + CanvasUtils.dpToPixels(getContext(), 4);
                    int iconTop = height / 2 - iconDim / 2;
                    int iconRight = iconLeft + iconDim;
                    int iconBottom = iconTop + iconDim;
                    switch (ycs.suit) {
                        case HEARTS:
                            icon = getContext().getDrawable(R.drawable.hearts);
                            break;
                        case CLUBS:
                            icon = getContext().getDrawable(R.drawable.clubs);
                            break;
                        case SPADES:
                            icon = getContext().getDrawable(R.drawable.spade);
                            break;
                        case DIAMONDS:
                            icon = getContext().getDrawable(R.drawable.diamonds);
                            break;

                    }
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                    icon.draw(canvas);
                }
                // Gravity.BOTTOM, so the text's bottom sits on the canvas bottom.
                if (ycs.times > 1) {
                    drawText(canvas, "x" + ycs.times, CanvasUtils.dpToPixels(getContext(), 4) + endX, canvas.getHeight(),
                            _cardTimesPaint, Gravity.BOTTOM);
                }
                if (ycs.type == YellowCardSolutionType.RUNS) {
                    // Runs get a horizontal arrow at mid-height across the group, inset 8 dp at
                    // each end and pointing right.
                    CanvasUtils.drawArrow(canvas, startX + CanvasUtils.dpToPixels(getContext(), 8), canvas.getHeight() / 2,
                            endX - CanvasUtils.dpToPixels(getContext(), 8), canvas.getHeight() / 2, CanvasUtils.dpToPixels(getContext(), 20), _cardSequencePaint);
                }
            }
        }

    }

    private static void drawText(Canvas canvas, String text, float x, float y, TextPaint textPaint, int gravity) {
        // The layout is as wide as the canvas; y moves up by its full or half height for BOTTOM or
        // CENTER_VERTICAL, and save/restore keeps the translation from affecting later drawing.
        DynamicLayout layout = new DynamicLayout(text, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        canvas.save();
        if (gravity == Gravity.BOTTOM) y -= layout.getHeight();
        else if (gravity == Gravity.CENTER_VERTICAL) y -= layout.getHeight() / 2;
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }
}
