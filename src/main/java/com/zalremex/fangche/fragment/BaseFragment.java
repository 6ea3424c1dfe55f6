/*
 * Gives fragments a shared shell. onCreateView builds a full-size FrameLayout and inflates the
 * subclass's getLayoutId() layout into it. It then binds ButterKnife fields against that root and
 * calls initView and then initData, so both hooks can use bound views. onCreate runs before
 * onCreateView and loads the preferences helper, and onViewCreated makes the root swallow touches.
 */
package com.zalremex.fangche.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zalremex.fangche.util.SharedPrefs;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener{

    protected SharedPrefs appHelper;
    private FrameLayout rootLayout;
    private LayoutInflater inflater;

    protected abstract int getLayoutId();

    protected void initView(){};

    protected void initData(){};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootLayout = new FrameLayout(getActivity().getApplicationContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentLayout(getLayoutId());
        ButterKnife.bind(this , rootLayout);
        initView();
        initData();
		return rootLayout;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper = SharedPrefs.getInstance(getActivity());
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
    }

    public void setContentLayout(int id) {
    	// Before onCreateView the root is null and the call does nothing; a later call swaps the
    	// content, but bound fields still point at the first layout's views.
    	if(rootLayout != null){
    		rootLayout.removeAllViews();
            rootLayout.addView(inflater.inflate(id, rootLayout, false));
    	}
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes touches that no child took, so they never reach views lying
		// under this fragment.
		return true;
	}

}
