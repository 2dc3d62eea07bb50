/*
 * Subclasses must supply onStart and onFinish; onError does nothing unless overridden.
 */
package callbacks;

public abstract class TaskCallback {

    public abstract void onStart();

    public abstract void onFinish();

    public void onError(Throwable e){}
}
