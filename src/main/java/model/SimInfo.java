/*
 * Immutable holder of one SIM's values. Only the status goes through DetailItem.label, so a null
 * status shows as unknown. A null carrier, number or operator is returned as is.
 */
package model;

import android.content.res.Resources;

/** A SIM section of a DetailItem: carrier id, number, state and operator name. */
public class SimInfo {
    private final String title;
    private final String subtitle;
    /**
     * Boxed, so it can be null; callers that unbox it must check first.
     */
    private final Integer carrier;
    private final String number;
    private final String status;
    private final String operator;

    public SimInfo(String title, String subtitle, Integer carrier, String number, String status, String operator) {
        this.title = title;
        this.subtitle = subtitle;
        this.carrier = carrier;
        this.number = number;
        this.status = status;
        this.operator = operator;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getCarrier() {
        return carrier;
    }

    public String getNumber() {
        return number;
    }

    public String getStatusLabel(Resources resources) {
        return DetailItem.label(status, resources);
    }

    public String getOperator() {
        return operator;
    }
}
