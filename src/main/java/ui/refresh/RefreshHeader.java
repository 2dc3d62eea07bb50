package ui.refresh;

import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 刷新头部接口
 * 用于实现头部刷新的接口
 */
public interface RefreshHeader  extends RefreshComponent {

    /*** 每次拖动都会被调用 */
    void onMoving(float percent, int offset, int height);

    /*** 这个组件是否支持水平方向的拖动 */
    boolean isSupportHorizontalDrag();

    /*** 获取此组件的造型 */
    SpinnerStyle getSpinnerStyle();

    /*** 刷新开始时调用 */
    void onStartRefresh(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /*** 在刷新结束时会被调用  @return 结束动画的时长 */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    /*** 获取组件的视图实例 */
    View getView();

    /*** 刷新状态改变时被调用 */
    void onStateChanged(RefreshLayout refreshLayout, int oldState, int newState);

    /*** 拖动或释放的时候调用 */
    void onReleased(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /*** 组件初始化时，RefreshKernel的回调 */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /*** 设置组件的主题颜色 */
    void setPrimaryColors(int... colors);


}
