package ui.refresh;

import android.animation.ValueAnimator;

import com.scwang.smart.refresh.layout.api.RefreshContent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 内核接口
 */
public interface RefreshKernel {

    /*** 设置显示头部的高度 */
    RefreshKernel setHeaderHeight(RefreshHeader header, int height);

    /*** 以动画方式移动到指定高度 */
    ValueAnimator animateHeight(int height);

    /*** 当前布局 */
    RefreshLayout getRefreshLayout();

    /*** 在布局中设置内容 */
    RefreshKernel setRefreshContent(RefreshContent content);

    /*** 设置拖动高度 */
    RefreshKernel setDragHeight(int height, boolean animate);

    /*** 请求刷新结束 在刷新完成时调用 */
    RefreshKernel requestFinish(RefreshHeader header, boolean success);

    //region internal

    /*** 重设尺寸 */
    RefreshKernel resetSize();



    //endregion
}
