package enums;

/** The kind an annotation of the annotations package carries. */
public enum ObjectKind {
}
