/*
 * Shows a dialog that steps through a module's guide pictures and passes the finish tap to a
 * callback. newInstance splits the comma-separated PICTURE_NAME value into drawable names and
 * keeps them, with the callback, in fields. onViewCreated finds the image and the button, shows
 * the first picture and wires both taps. picture_index is the shared state: an image tap advances
 * it, and showPicture reads it to load a drawable by name.
 */
package com.jalroria.android.commonlibrary.guide;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomGuideDialogClickCallback;

//功能引导dialog
public class CustomGuideDialog extends DialogFragment {

    public static final String TAG = CustomGuideDialog.class.getSimpleName();

    private ImageView guide_image;//引导图片
    private Button guide_finish_button;//完成按钮

    /**
     * Drawable names from PICTURE_NAME, separated by commas, shown in that order.
     */
    private String[] picture_names = new String[0];
    private int picture_index = 0;//当前显示的图片
    private CustomGuideDialogClickCallback guide_button_callback;//完成按钮的回调

    public CustomGuideDialog() {
    }

    /**
     * Like CustomDialog, the values live in fields and not in the arguments Bundle.
     */
    public static CustomGuideDialog newInstance(ContentValues contentValues, CustomGuideDialogClickCallback customGuideDialogClickCallback) {

        CustomGuideDialog customGuideDialog = new CustomGuideDialog();
        String pictureName = contentValues.getAsString("PICTURE_NAME");
        // A missing PICTURE_NAME leaves the empty array, so no picture is shown and image taps do
        // nothing. Splitting "a, b" gives "a" and " b"; showPicture trims the space.
        if (pictureName != null) {
            customGuideDialog.picture_names = pictureName.split(",");
        }
        customGuideDialog.guide_button_callback = customGuideDialogClickCallback;
        return customGuideDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is built, to drop the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_guide_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guide_image = view.findViewById(R.id.guide_image);
        guide_finish_button = view.findViewById(R.id.guide_finish_button);
        // The views must be found first, because showPicture writes into guide_image.
        showPicture();

        // A tap on the picture moves on to the next one; the last one stays.
        guide_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no names, length - 1 is -1, so the index stays at 0.
                if (picture_index < picture_names.length - 1) {
                    picture_index++;
                    showPicture();
                }
            }
        });

        guide_finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only reports to the callback, passing this dialog; nothing here
                // dismisses it.
                guide_button_callback.onFinishButtonClick(CustomGuideDialog.this);
            }
        });
    }

    /**
     * 显示当前引导图片（按名称取drawable资源）
     */
    private void showPicture() {
        // Guards the empty array, where index 0 has no name.
        if (picture_index < picture_names.length) {
            // getIdentifier returns 0 for an unknown name, and the image is then left empty.
            int pictureId = getResources().getIdentifier(picture_names[picture_index].trim(), "drawable", getActivity().getPackageName());
            guide_image.setImageResource(pictureId);
        }
    }
}
