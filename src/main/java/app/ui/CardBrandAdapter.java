/*
 * Shows one logo per card brand from a fixed list in a RecyclerView and dims the logos outside an
 * optional enabled set. onCreateViewHolder inflates a logo view. onBindViewHolder hands each row
 * to bindBrand, which sets the opacity and passes the brand's tx variant and the view to the image
 * loader. setEnabledBrands swaps the set and rebinds every row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.card.data.CardBrand;
import com.adyen.checkout.components.ui.view.RoundCornerImageView;

import images.ImageLoader;

import java.util.Collections;
import java.util.List;

public class CardBrandAdapter extends RecyclerView.Adapter {

    private final ImageLoader imageLoader;

    private final List<CardBrand> brands;

    private List<CardBrand> enabledBrands = Collections.emptyList();

    public CardBrandAdapter(ImageLoader imageLoader, List<CardBrand> brands) {
        this.imageLoader = imageLoader;
        this.brands = brands;
    }

    @Override
    public BrandViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The inflated root is cast straight to RoundCornerImageView, so the brand_logo layout
        // needs one as its root, or a ClassCastException is thrown.
        final var logoView = (RoundCornerImageView) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.brand_logo, parent, false);
        return new BrandViewHolder(logoView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindBrand((BrandViewHolder) holder, position);
    }

    public void bindBrand(final BrandViewHolder holder, final int position) {
        final var cardBrand = brands.get(position);
        // brands outside a non-empty enabled set are shown dimmed
        holder.logoView.setAlpha(enabledBrands.isEmpty() || enabledBrands.contains(cardBrand) ? 1f : 0.2f);
        imageLoader.load(cardBrand.getTxVariant(), holder.logoView);
    }

    /**
     * The list is stored by reference and must not be null, because bindBrand calls isEmpty on it.
     * Passing an empty list shows every logo at full opacity again.
     */
    public void setEnabledBrands(final List<CardBrand> newBrands) {
        this.enabledBrands = newBrands;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    class BrandViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView logoView;

        BrandViewHolder(final View itemView) {
            super(itemView);
            logoView = (RoundCornerImageView) itemView;
        }
    }
}
