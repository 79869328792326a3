/*
 * Builds one page of the settings grid by inflating a 3x3 layout of nine TextViews. SettingHelper
 * sets up each cell from this page's group and the cell index, and runs the mapped action when a
 * cell is tapped. initView must come first, because it sets the context, group and parent that
 * everything else uses. After most actions a hide broadcast is sent 300 ms later, and EasyTouch
 * answers it by hiding the panel.
 */
package hit.touch.view;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hit.touch.BroadCastLib;
import hit.touch.SettingHelper;
import hit.touch.action.ActionBase;
import hit.touch.action.ActionBuilder;
import hit.util.ViewUtil;

public class ItemWrapSetting {
	
	private final int INDISPENSABLE_LIST[] = new int[]{1, 3, 5, 7};

	protected TextView left, top, right, bottom, topLeft, topRight, center, bottomLeft, bottomRight;
	private int group;
	private Context context;
	
	
	private View parent;
	
	/**
	 * Returns the inflated page; group is passed along with every cell index to SettingHelper.
	 */
	public View initView(Context context, int group){
		this.context = context;
		this.group = group;
		parent = LayoutInflater.from(context).inflate(
				R.layout.layout_easy_touch_setting_insetting, null);
		onsetUpView();
		return parent;
	} 
	

	/**
	 * All nine cells share one listener, which tells them apart by view id.
	 */
	public void onsetUpView() {
				
		left = findView(R.id.left);
		right = findView(R.id.right);
		top = findView(R.id.top);
		bottom = findView(R.id.bottom);
		
		topLeft = findView(R.id.topLeft);
		topRight = findView(R.id.topRight);
		center = findView(R.id.center);
		bottomLeft = findView(R.id.bottomLeft);
		bottomRight = findView(R.id.bottomRight);
		
		left.setOnClickListener(onClickListener);
		right.setOnClickListener(onClickListener);
		top.setOnClickListener(onClickListener);
		bottom.setOnClickListener(onClickListener);
		
		topLeft.setOnClickListener(onClickListener);
		topRight.setOnClickListener(onClickListener);
		center.setOnClickListener(onClickListener);
		bottomLeft.setOnClickListener(onClickListener);
		bottomRight.setOnClickListener(onClickListener);
				
		setUpTheme();
	}
	
	// indices run row by row through the 3x3 grid, top left being 0
	private void setUpTheme(){
		setUpTheme(ActionBuilder.ViewTopLeft,topLeft);
		setUpTheme(ActionBuilder.ViewTop,top);
		setUpTheme(ActionBuilder.ViewTopRight,topRight);
		setUpTheme(ActionBuilder.ViewLeft,left);
		setUpTheme(ActionBuilder.ViewCenter,center);
		setUpTheme(ActionBuilder.ViewRight,right);
		setUpTheme(ActionBuilder.ViewBottomLeft,bottomLeft);
		setUpTheme(ActionBuilder.ViewBottom,bottom);
		setUpTheme(ActionBuilder.ViewBottomRight,bottomRight);
	}
	
	private void setUpTheme(int index, TextView item){
		SettingHelper.getInstance().setUpView(group, index, context, item);
	}
	
	/**
	 * Casts to TextView, so any grid id that is not a TextView in the layout throws
	 * ClassCastException.
	 */
	private TextView findView(int id) {
		return ((TextView) ViewUtil.findView(parent, id));
	}

	final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			// Views with an id outside the nine cells return early, without running any action.
			int index = ActionBuilder.ViewLeft;
			switch (v.getId()) {
			case R.id.left:
				index = ActionBuilder.ViewLeft;
				break;
			case R.id.top:
				index = ActionBuilder.ViewTop;
				break;
			case R.id.center:
				index = ActionBuilder.ViewCenter;
				break;
			case R.id.right:
				index = ActionBuilder.ViewRight;
				break;
			case R.id.bottom:
				index = ActionBuilder.ViewBottom;
				break;
			case R.id.bottomLeft:
				index = ActionBuilder.ViewBottomLeft;
				break;
			case R.id.bottomRight:
				index = ActionBuilder.ViewBottomRight;
				break;
			case R.id.topRight:
				index = ActionBuilder.ViewTopRight;
				break;
			case R.id.topLeft:
				index = ActionBuilder.ViewTopLeft;
				break;

			default:
				return;
			}
			// performAction returns the id of the action it ran, and that id decides whether the
			// panel gets hidden.
			int actionId = SettingHelper.getInstance().performAction(context, (TextView)v, group, index);
			// actions 8 and 9 keep the panel open
			if(actionId != ActionBuilder.ActionVolumnDown_ID && actionId != ActionBuilder.ActionVolumnUp_ID){
				// Waits 300 ms before firing ACTION_HIDE_TOUCH, which EasyTouch handles with
				// zoomEasyTouchMotion.hide().
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_HIDE_TOUCH);
					}
				}, 300);
			}
		}
	};

	private final View.OnClickListener onButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int actionId = 0;
			int id = v.getId();
			switch (id) {
			case R.id.bottom:
				actionId = SettingHelper.getInstance().getActionBottom();
				break;
			case R.id.left:
				actionId = SettingHelper.getInstance().getActionLeft();
				break;
			case R.id.right:
				actionId = SettingHelper.getInstance().getActionRight();
				break;
			case R.id.top:
				actionId = SettingHelper.getInstance().getActionTop();
				break;

			default:
				break;
			}
			ActionBase actionBase = ActionBuilder.genAction(actionId);
			actionBase.setUpView(context,
					id == R.id.left ? left
					: id == R.id.top ? top
					: id == R.id.right ? right : bottom);
			if(actionId != ActionBuilder.ActionVolumnDown_ID && actionId != ActionBuilder.ActionVolumnUp_ID){
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
					}
				}, 300);
			}
			actionBase.action(context);
		}
	};

}
