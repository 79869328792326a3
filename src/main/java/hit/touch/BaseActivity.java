/*
 * Base for screens that have rate and more buttons: onGetView finds both and routes their clicks
 * to one shared listener, which opens this app's store page or the more-apps action. Layouts used
 * with it must contain both ids, since listeners are set without a null check.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.os.Bundle;
import android.view.View;

import hit.widgets.HITActivity;

public abstract class BaseActivity extends HITActivity
{
	protected View		more;
	protected View		rate;

	private final View.OnClickListener	onActionClick	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															// Dispatches on the clicked view's id; any other id
															// is ignored.
															switch (v.getId()) {
															case R.id.rate:
																viewGooglePlay(getPackageName());
																break;
															case R.id.more:
																moreApp();
																break;
															default:
																break;
															}
														}
													};

	@Override
	public void onSetUpView(Bundle savedInstanceState)
	{

	}

	@Override
	public void onGetView() 
	{
		rate = findView(R.id.rate);
		more = findView(R.id.more);
		rate.setOnClickListener(onActionClick);
		more.setOnClickListener(onActionClick);
	}

}
