/*
 * Holds the set of known DetailItems and the currently selected item as LiveData for UI observers.
 * The set starts empty, and each update replaces it with a fresh copy.
 */
package ui.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import model.DetailItem;

public class ItemsViewModel extends ViewModel {
    private final MutableLiveData<Set<DetailItem>> items = new MutableLiveData<>();
    private final MutableLiveData<DetailItem> selectedItem = new MutableLiveData<>();

    public ItemsViewModel() {
        // Seeds an empty set so that the first observer receives an empty collection rather than
        // null.
        items.setValue(new HashSet<>());
    }

    /**
     * 选择的项目
     */
    public LiveData<DetailItem> getSelectedItem() {
        return selectedItem;
    }

    /**
     * 项目
     */
    public LiveData<Set<DetailItem>> getItems() {
        return items;
    }

    /**
     * 设置选择的项目
     */
    public void setSelectedItem(DetailItem item) {
        selectedItem.setValue(item);
    }

    /**
     * 设置项目
     */
    public void setItemsFromMap(ConcurrentHashMap<Long,DetailItem> detailItems) {
        // Copies the map's values into a new HashSet and drops the keys, so items equal under
        // DetailItem.equals collapse into one and the snapshot no longer changes with the map.
        // This must run on the main thread, since it uses setValue.
        items.setValue(new HashSet<>(detailItems.values()));
    }
}
