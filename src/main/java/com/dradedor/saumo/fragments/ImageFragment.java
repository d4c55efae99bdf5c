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
     * Must be called before the fragment is added. The id is kept in the arguments, so a fragment
     * recreated after a rotation or a restore shows the same image.
     */
    public void setImageResId(int imageId) {
        this.imageResId = imageId;
        Bundle arguments = new Bundle();
        arguments.putInt("imageResId", imageId);
        setArguments(arguments);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_fragment, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.myimg);
        if (getArguments() != null) imageResId = getArguments().getInt("imageResId");
        imageView.setImageResource(imageResId);

        return view;
    }

}
