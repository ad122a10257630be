/*
 * Shows one bundled picture in a zoomable view, and a tap anywhere on or outside it closes the
 * hosting picture viewer. onCreateView inflates the layout, reads the "picture_name" argument,
 * creates the PhotoViewAttacher, sets up the tap listeners and then loads the image. The attacher
 * must exist before setupPhotoListeners uses it.
 */
package com.symezo.subjectonefour.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.activity.ViewPictureActivity;
import com.symezo.subjectonefour.ui.base.BaseFragment;
import com.symezo.subjectonefour.util.FileUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureFragment extends BaseFragment {

    protected View rootView;
    private ImageView imageView;
    private PhotoViewAttacher photoViewAttacher;
    private String pictureName;

    protected void loadPicture() {
        if (!TextUtils.isEmpty(pictureName)) {
            // A name such as "x" maps to the asset "onefour/x.webp". An empty or missing name, or
            // an asset that fails to decode, leaves the view blank.
            String picturePath = "onefour/" + pictureName + ".webp";
            Bitmap bitmap = FileUtils.loadAssetBitmap(activity, picturePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    protected void setupPhotoListeners() {
        // Tapping the photo or the area outside it goes back only when the host is
        // ViewPictureActivity; any other host ignores the tap.
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (activity instanceof ViewPictureActivity) {
                    ((ViewPictureActivity) activity).onBackPressed();
                }
            }

            @Override
            public void onOutsidePhotoTap() {
                if (activity instanceof ViewPictureActivity) {
                    ((ViewPictureActivity) activity).onBackPressed();
                }
            }
        });
        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so nothing else reacts to it.
                return true;
            }
        });
    }

    protected void initViews() {
        imageView = rootView.findViewById(R.id.iv_picture);
        // The attacher wraps the image view and must be created before any listener is set on it.
        photoViewAttacher = new PhotoViewAttacher(imageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_picture, container, false);
        pictureName = getArguments().getString("picture_name");
        initViews();
        setupPhotoListeners();
        loadPicture();
        return rootView;
    }
}
