package model;

/**
 * A Basic ID section of a scanned drone (DetailItem): its id type and aircraft type (codes of the
 * Remote-ID standard) and, as the message, its UAS id.
 */
public class CellInfo {
    private final String title;
    private final String subtitle;
    private final Integer detailOne;
    private final Integer detailTwo;
    private final String message;

    public CellInfo(String title, String subtitle, Integer detailOne, Integer detailTwo, String message) {
        this.title = title;
        this.subtitle = subtitle;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getDetailOne() {
        return detailOne;
    }

    public Integer getDetailTwo() {
        return detailTwo;
    }

    public String getMessage() {
        return message;
    }
}
