/*
 * Adapts a list of yellow cards to RecyclerView rows that show a 1-based number, a text
 * description and a card view, or an emoji in place of the card view for SUN cards. Exactly one
 * position can be marked selected: that row is drawn fully opaque and all others at 0.25 alpha.
 * Adding items appends to the caller's list, notifies the inserted range and then selects the last
 * item. Row taps go to a single listener held in a static field.
 */
package rs.deme.jokrummycards.light.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rs.deme.jokrummycards.light.R;
import rs.deme.jokrummycards.light.models.YellowCard;
import rs.deme.jokrummycards.light.models.YellowCardType;
import rs.deme.jokrummycards.light.views.YellowCardView;

public class YellowCardsAdapter extends RecyclerView.Adapter<YellowCardsAdapter.ViewHolder> {
    /**
     * Static, so setting it on any adapter replaces it for every instance; it must be set before a
     * row is tapped, since ViewHolder.onClick calls it directly.
     */
    private static OnClickListener clickListener;
    private final Context _context;
    /**
     * The caller's list itself, so addItem, addItems and clearItems change the caller's list too.
     */
    private final List<YellowCard> _yellowCards;
    /**
     * -1 means no row is selected, so every row is drawn faded.
     */
    private int _selectedItemPosition = -1;

    public YellowCardsAdapter(Context context, List<YellowCard> yellowCards) {
        this._context = context;
        this._yellowCards = yellowCards;
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        YellowCardsAdapter.clickListener = clickListener;
    }

    @Override
    public YellowCardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yellow_card, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Notifies both the old and the new position so both rows rebind with the right alpha; e.g.
     * moving from 2 to 5 rebinds rows 2 and 5, and with no previous selection only the new row is
     * rebound.
     */
    public void setItemSelected(int itemPosition) {
        int lastSelectedItemPosition = _selectedItemPosition;

        _selectedItemPosition = itemPosition;

        if (lastSelectedItemPosition >= 0) {
            notifyItemChanged(lastSelectedItemPosition);
        }

        notifyItemChanged(itemPosition);
    }

    public void addItem(YellowCard yellowCard) {
        _yellowCards.add(yellowCard);
        // The new item is at size - 1, so it is inserted and then selected there.
        notifyItemInserted(_yellowCards.size() - 1);
        setItemSelected(_yellowCards.size() - 1);
    }

    public void addItems(List<YellowCard> yellowCards) {
        _yellowCards.addAll(yellowCards);
        // Start of the inserted range is the new size minus the added count; e.g. 3 existing plus
        // 2 new gives a range starting at 3 of length 2, then row 4 is selected.
        notifyItemRangeInserted(_yellowCards.size() - yellowCards.size(), yellowCards.size());
        setItemSelected(_yellowCards.size() - 1);
    }

    public void clearItems() {
        _yellowCards.clear();
        // The stored selection position is left as it was.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YellowCard yellowCard = _yellowCards.get(position);

        // Positions are 0-based, so the shown number adds 1.
        holder.indicator.setText(String.valueOf(position + 1));
        holder.description.setText(yellowCard.toString(_context));
        holder.surface.setYellowCard(yellowCard);

        if (yellowCard.type == YellowCardType.SUN) {
            holder.surface.setVisibility(View.GONE);
            holder.freeCard.setVisibility(View.VISIBLE);
            // The code point lies outside the 16-bit range, so Character.toChars yields a
            // surrogate pair that becomes a two-char String.
            holder.freeCard.setText(new String(Character.toChars(0x1F64C)));
        } else {
            // Both branches set both visibilities because recycled holders may keep the state from
            // a SUN row.
            holder.surface.setVisibility(View.VISIBLE);
            holder.freeCard.setVisibility(View.GONE);
        }

        // Every view gets its alpha in both branches so a recycled row never keeps the previous
        // row's highlight.
        if (position == _selectedItemPosition) {
            holder.indicator.setAlpha(1.0f);
            holder.description.setAlpha(1.0f);
            holder.surface.setAlpha(1.0f);
            holder.freeCard.setAlpha(1.0f);
        } else {
            holder.indicator.setAlpha(0.25f);
            holder.description.setAlpha(0.25f);
            holder.surface.setAlpha(0.25f);
            holder.freeCard.setAlpha(0.25f);
        }
    }

    @Override
    public int getItemCount() {
        return _yellowCards.size();
    }

    public interface OnClickListener {
        void onItemClick(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView description;
        public final TextView indicator;
        public final YellowCardView surface;
        public final TextView freeCard;

        public ViewHolder(View view) {
            super(view);

            // The whole row is the click target; the position is read at tap time through
            // getAdapterPosition.
            view.setOnClickListener(this);

            this.surface = (YellowCardView) view.findViewById(R.id.surfaceCards);
            this.indicator = (TextView) view.findViewById(R.id.cardNumber);
            this.description = (TextView) view.findViewById(R.id.cardDescription);
            this.freeCard = (TextView) view.findViewById(R.id.freeCard);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
