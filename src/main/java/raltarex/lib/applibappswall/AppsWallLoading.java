/*
 * Callback the apps wall calls once it has finished loading.
 */
package raltarex.lib.applibappswall;

/**
 * 应用墙加载完毕监听
 *
 */
public interface AppsWallLoading {

	public void onFinished();

}
