/*
 * A list cell with a title, a subtitle and an icon, inflated from the standard layout. Each of the
 * three is bound by its own applier: the texts are set from their Text properties, and the icon is
 * loaded from its image property through a request. Instances are made by initView in the
 * properties class, since the constructor is package-private.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import android.widget.ImageView;
import android.widget.TextView;

import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class StandardRecyclerViewCell extends RecyclerListCell {

    public static final String TAG = "StandardRecyclerView";

    StandardRecyclerViewCell(Parent parent, final StandardRecyclerViewCellProperties properties) {
        super(parent, properties, ViewResourceIds.recycler_standard_cell_v);

        final TextView titleTv = (TextView) findViewById(IdResources.cell_title_tv);
        apply(properties.mTitle, new SingleApplier<Text>() {
            @Override
            public void apply(Text title) {
                // A missing title clears the text instead of leaving an earlier value on screen.
                if(title != null) {
                    titleTv.setText(title.getText());
                } else {
                    titleTv.setText("");
                }
            }
        });

        final TextView subtitleTv = (TextView) findViewById(IdResources.cell_subtitle_tv);
        apply(properties.mSubtitle, new SingleApplier<Text>() {
            @Override
            public void apply(Text title) {
                // Same rule as the title: no value means an empty subtitle.
                if(title != null) {
                    subtitleTv.setText(title.getText());
                } else {
                    subtitleTv.setText("");
                }
            }
        });

        final ImageView imv = (ImageView) findViewById(IdResources.cell_icon_imv);
        apply(new AbstractApplier() {

            // Kept across runs of this applier so the previous load can be cancelled.
            private Request currentRequest;

            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                ImageDataType backgroundImage = (ImageDataType) properties.mIcon.getOptionalValue(updatables);

                if (currentRequest != null) {
                    // Cancelled before any new load so an earlier, slower load cannot replace the
                    // newer image or the cleared view.
                    currentRequest.cancel();
                }

                if (backgroundImage != null) {
                    currentRequest = backgroundImage.resolve(updatables).loadInto(null, imv);
                } else {
                    // With no image the icon is cleared rather than keeping the last one.
                    imv.setImageBitmap(null);
                }

            }
        });
    }

}
