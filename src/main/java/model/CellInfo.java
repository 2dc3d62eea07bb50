package model;

/** One detail section of a scanned drone (DetailItem). */
public class CellInfo {
}
