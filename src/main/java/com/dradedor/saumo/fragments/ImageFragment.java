package com.dradedor.saumo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradedor.saumo.R;

public class ImageFragment extends Fragment {

    int imageResId;

    /**
     * Must be called before onCreateView, the only place the id is read. If it is never set, the
     * id stays 0.
     */
    public void setImageResId(int imageId) {
        this.imageResId = imageId;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_fragment, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.myimg);
        imageView.setImageResource(imageResId);

        return view;
    }

}
