package com.ixvitra.zdsh.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.city.IndexableListViewActivity;

public class GuideFragment extends Fragment {
    private Activity mActivity;
    private int mImgId;
    private boolean isClick;
    /**
     * Builds one guide page showing image imgId. Only a page created with isClick true reacts to
     * taps. Both are kept in the arguments, which a page made again by the system still has.
     */
    public static GuideFragment newInstance(Activity activity,int imgId,boolean isClick){
        GuideFragment guideFragment=new GuideFragment();
        guideFragment.mActivity=activity;
        Bundle args=new Bundle();
        args.putInt("imgId",imgId);
        args.putBoolean("isClick",isClick);
        guideFragment.setArguments(args);
        return guideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity=getActivity();
        mImgId=getArguments().getInt("imgId");
        isClick=getArguments().getBoolean("isClick");
        // Inflated with the host activity and no parent, so the root layout params in guide_item
        // are not applied against the pager.
        View view=LayoutInflater.from(mActivity).inflate(R.layout.guide_item, null);
        ImageView imageView=(ImageView)view.findViewById(R.id.guide_item_img);
        imageView.setImageResource(mImgId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the guide: opens the city list with type "start", then finishes the host
                // activity so Back does not return here. Other pages ignore taps.
                if (isClick){
                    Intent intent=new Intent(getActivity(), IndexableListViewActivity.class);
                    intent.putExtra("type","start");
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
