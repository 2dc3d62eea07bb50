package app.collections;

import java.util.Collections;
import java.util.List;

/** Changes to lists in place. */
final class MutableListOps {

    static void shuffle(List list) {
        Collections.shuffle(list);
    }
}
