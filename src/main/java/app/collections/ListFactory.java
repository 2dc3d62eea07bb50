package app.collections;

import java.util.Collections;
import java.util.List;

/** Lists made from single elements. */
final class ListFactory {

    /** A read-only list of the one element. */
    static List listOfOne(Object element) {
        return Collections.singletonList(element);
    }
}
