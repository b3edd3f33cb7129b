/*
 * Fragment for the "me" tab that only inflates fragment_more.
 */
package com.telrolia.jsyIM.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.jsyIM.R;

/**
 * “我”标签页
 */
public class MoreFragment extends Fragment {

    public MoreFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to the container.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }
}
