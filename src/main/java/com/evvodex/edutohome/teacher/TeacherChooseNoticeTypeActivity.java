/*
 * Lets the user pick a notice type and returns it as the "result_data" extra with result code 2.
 * The choices come from the R.array.notice_type strings, paired with fixed type ids: school
 * managers get ids "4", "5" and "6", mapped to array entries 0 to 2, and any other role gets only
 * "6". The caller's "type" extra marks the current choice.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.SingleChoiceAdapter;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.NoticeTypeEntity;
import com.evvodex.edutohome.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherChooseNoticeTypeActivity extends BaseActivity {
    private static final String TAG = TeacherChooseNoticeTypeActivity.class
            .getSimpleName();

    @ViewInject(R.id.result_lv)
    ListView mResultLv;
    List<NoticeTypeEntity> mData = null;
    SingleChoiceAdapter<NoticeTypeEntity> mAdapter = null;
    public TeacherChooseNoticeTypeActivity(){
        super(TAG, false);
     }
     
     @Override
     public boolean isInteractivePopGestureRecognizer(){
          return false;
     }
     
     @Override
     protected void onCreate(Bundle savedInstanceState){
         super.onCreate(savedInstanceState);
         setContentView(R.layout.act_tea_choose);

         ViewUtils.inject(this);
         initTitle();
         addListener();
         initData();
     }
     private void initData(){
    	 // The array needs at least three entries, because index 2 is always read.
    	 String[] noticeTypes = mContext.getResources().getStringArray(R.array.notice_type);
    	 mData = new ArrayList<NoticeTypeEntity>();
    	 // Under IRole.SCHOOLMGR the list has three entries, ids 4, 5 and 6. For other roles it
    	 // has only the id-6 entry.
    	 if(mRole.equals(IRole.SCHOOLMGR)){
    		 NoticeTypeEntity e = new NoticeTypeEntity();
        	 e.setTypeId("4");
        	 e.setTypeName(noticeTypes[0]);
        	 mData.add(e);
        	 
        	 NoticeTypeEntity e1 = new NoticeTypeEntity();
        	 e1.setTypeId("5");
        	 e1.setTypeName(noticeTypes[1]);
        	 mData.add(e1);       	
    	 }
    	 NoticeTypeEntity e2 = new NoticeTypeEntity();
    	 e2.setTypeId("6");
    	 e2.setTypeName(noticeTypes[2]);
    	 mData.add(e2);  
         
    	 mAdapter = new SingleChoiceAdapter<NoticeTypeEntity>(mContext,mData);
    	 mResultLv.setAdapter(mAdapter);
    	 
    	 // A type that matches no id leaves every row unchecked. A missing extras bundle is not
    	 // handled.
    	 String NoticeType=getIntent().getExtras().getString("type");
    	 for(int i=0;i<mData.size();i++){
    		if(mData.get(i).getTypeId().equals(NoticeType)){
    			// The header count is added because ListView positions include headers.
    			mResultLv.setItemChecked(mResultLv.getHeaderViewsCount() + i, true);	
    			mAdapter.notifyDataSetChanged();
    		}
    		
    	 }
    }
    private void addListener() {
        mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id)
            {
                mAdapter.notifyDataSetInvalidated();
                Intent intent = getIntent();
                NoticeTypeEntity item = (NoticeTypeEntity) parent.getAdapter().getItem(position);
                // getIntent() returns the same Intent stored in intent, so the extra reaches the
                // result passed with code 2.
                getIntent().putExtra("result_data", item);
                setResult(2, intent);
                finish();
            }

        });
    }
   
    @Override
   protected void initTitle(){
       super.initTitle();
       
       mImgvLeft.setSelected(true);

       mTtitle.setText(getString(R.string.choose_notice_type));

       mTvRight.setVisibility(View.INVISIBLE);
   }
   
   @OnClick({  })
   private  void OnClick(View v)
   {
       // Forwards to BaseActivity's click handling. The empty switch adds nothing of its own.
       super.onClick(v);
       switch (v.getId())
       {
        
       default:
           break;
       }
   }

}
