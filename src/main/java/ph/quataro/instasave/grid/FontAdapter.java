/*
 * Shows one "Sample Text" card per font name, each drawn in that font. Tapping a card tells the
 * hosting AddTextActivity which font position was picked. The context must be that activity,
 * because onClick casts it.
 */
package ph.quataro.instasave.grid;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ph.quataro.instasave.R;
import ph.quataro.instasave.customview.MobTextView;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;

    String[] fonts;

    public FontAdapter(Context context, String[] items){
        this.context = context;
        this.fonts = items;
    }

    /**
     * The constructor assigns nothing itself; fontText and card are set by onCreateViewHolder
     * after the holder is built.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public MobTextView fontText;
        public CardView card;

        public FontViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.fonts != null ? this.fonts.length : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.font_type, parent, false);
        FontViewHolder viewHolder = new FontViewHolder(itemView);

        viewHolder.fontText = (MobTextView) itemView.findViewById(R.id.txtFonts);
        viewHolder.card = (CardView) itemView.findViewById(R.id.card_view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fontHolder = (FontViewHolder) holder;
        fontHolder.fontText.applyFont(context, this.fonts[position]);
        fontHolder.fontText.setText("Sample Text");
        // The holder is stored as the card's tag so that the one adapter-wide onClick can tell
        // which row was tapped.
        fontHolder.card.setTag(fontHolder);
        fontHolder.card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // getLayoutPosition is the index into fonts, so position 2 selects fonts[2]; the same
        // value is written to the activity's unusedValue before selectFont runs.
        FontViewHolder holder = (FontViewHolder)v.getTag();
        ((AddTextActivity)context).unusedValue= holder.getLayoutPosition();
        ((AddTextActivity)context).selectFont(holder.getLayoutPosition());
    }
}
