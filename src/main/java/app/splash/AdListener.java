package app.splash;

/**
 * 广告事件必调函数
 *
 */
public interface AdListener {

	/**
	 * 广告跳过
	 * 只有设置了显示skip后才有效
	 */
	public void onAdSkip();
    
	/**
	 * 广告倒计结束
	 */
	public void onAdTimeUp();
	/**
	 * 广告出错时回调
	 * 
	 */
	public void onAdError();
	
}
