package com.sj.baselibrary.model;

/**
 * Telemetry protocol that the connected drone speaks, as detected from its packets.
 */
public enum ProtocolEnum {
    SJ, HACK_FLY, FEI_SHA
}
