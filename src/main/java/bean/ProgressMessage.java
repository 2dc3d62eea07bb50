package bean;

/**
 * SaveTask's progress (message 9009): step counts from 1, percent is that step's share done.
 */
public class ProgressMessage {
    private final int step;
    private final String title;
    private final int percent;

    public ProgressMessage(int step, String title, int percent) {
        this.step = step;
        this.title = title;
        this.percent = percent;
    }

    public int getStep() {
        return step;
    }

    public String getTitle() {
        return title;
    }

    public int getPercent() {
        return percent;
    }
}
