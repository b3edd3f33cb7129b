/*
 * Hosts a React Native component inside a support Fragment. Builder stores the component name in
 * the fragment arguments, and onCreateView reads it back to start that component in a new
 * ReactRootView on the application's shared React instance manager.
 */
package com.telrolia.jsyIM.RNModule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.telrolia.jsyIM.application.BaseApplication;

/**
 * 显示 React Native 组件的标签页，组件名由 Builder 给出
 */
public class ReactFragment extends Fragment {
    private static final String ARG_COMPONENT_NAME = "arg_component_name";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ReactRootView rootView = new ReactRootView(getActivity());
        // Needs the activity's Application to be BaseApplication and the fragment to come from
        // Builder; without arguments, getArguments() returns null and this line throws. The
        // component starts with null initial props.
        rootView.startReactApplication(((BaseApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager(),
                getArguments().getString(ARG_COMPONENT_NAME), null);
        return rootView;
    }

    public static class Builder {
        private final String componentName;

        public Builder(String componentName) {
            this.componentName = componentName;
        }

        /**
         * Use this rather than the bare constructor, because only this path sets the argument that
         * onCreateView reads.
         */
        public ReactFragment build() {
            ReactFragment fragment = new ReactFragment();
            Bundle args = new Bundle();
            args.putString(ARG_COMPONENT_NAME, componentName);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
