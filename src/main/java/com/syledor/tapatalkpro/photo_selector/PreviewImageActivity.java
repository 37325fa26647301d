/*
 * Full-size preview of one picture, built in code as an image filling the space above a single
 * button. start sends the picture as the image extra. The button sends the same picture back with
 * RESULT_OK and closes the screen; leaving any other way returns no image.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Button;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Shows one picked picture full size; "use" returns it (the "image" extra) to the screen that
 * asked.
 */
public class PreviewImageActivity extends ActionBarHost {

    /**
     * The result arrives in the fragment's onActivityResult with this request code.
     */
    public static void start(Fragment fragment, Image image, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PreviewImageActivity.class);
        intent.putExtra("image", image);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image extra must be present, since it is used below without a null check.
        final Image image = (Image) getIntent().getSerializableExtra("image");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(this);
        // Height 0 with weight 1 lets the picture take all the height the button leaves.
        picture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        PhotoSelectorLoader.getLoader().displayImage(image.getLoadPath(), picture);
        Button use = new Button(this);
        use.setText(R.string.ob_pick_next);
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("image", image));
                finish();
            }
        });
        layout.addView(picture);
        layout.addView(use);
        setContentView(layout);
    }
}
