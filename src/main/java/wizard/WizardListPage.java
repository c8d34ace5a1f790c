/*
 * Rebuilds the items on each bind, restores the pick saved in the page state or else the subclass
 * default, and reports picks to the subclass through onItemSelected. The selected field is what
 * Next depends on: a row click or a restored pick sets it, and updateButtons reads it.
 */
package wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.flow.ViewBinder;

/**
 * A wizard page that lets the user pick one item of a list (android:id/list in the page layout,
 * one itemLayout row per item with android:id/text1 and text2). Next is enabled once an item is
 * picked; the pick is kept in the page state under itemKey.
 */
public abstract class WizardListPage extends WizardPage {
    private final int itemLayout;
    private final String itemKey;
    private List<WizardListItem> items;
    private String selected;

    protected WizardListPage(int itemLayout, String itemKey) {
        this.itemLayout = itemLayout;
        this.itemKey = itemKey;
    }

    protected abstract List buildHandleList();

    protected abstract String getSelectedHandleName();

    protected abstract void onItemSelected(String id);

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            selected = bundle.getString(itemKey);
        }
    }

    @Override
    protected Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // A null pick is saved as null, so after a restore the subclass default is used again.
        bundle.putString(itemKey, selected);
        return bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
        super.onBindView(viewBinder, savedInstanceState);
        items = buildHandleList();
        if (selected == null) {
            selected = getSelectedHandleName();
        }
        ListView list = (ListView) viewBinder.findView(android.R.id.list);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ItemAdapter());
        list.setOnItemClickListener((parent, view, position, id) -> select(items.get(position)));
        // The pick is cleared and set again only if it matches an enabled item. A stale or
        // disabled id leaves selected null, so Next stays disabled. For example, a saved id whose
        // item is now disabled is dropped.
        String restored = selected;
        selected = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(restored) && items.get(i).isEnabled()) {
                selected = restored;
                list.setItemChecked(i, true);
                // The subclass hears of a restored pick in the same way as a clicked one.
                onItemSelected(selected);
            }
        }
    }

    private void select(WizardListItem item) {
        selected = item.getId();
        onItemSelected(selected);
        // Enables Next right away, since the pick changed while the page is shown.
        updateButtons();
    }

    @Override
    protected void updateButtons() {
        // WizardNavigator.onPageShown calls this after setting its defaults, so a page without a
        // pick shows Next disabled.
        getNavigator().setNextEnabled(selected != null);
    }

    private final class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // ListView does not make disabled rows clickable, so select never gets a disabled
            // item.
            return items.get(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            WizardListItem item = items.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
            TextView subtitle = view.findViewById(android.R.id.text2);
            subtitle.setText(item.getSubtitle());
            // Rows are recycled through convertView, so visibility and the enabled state are set
            // both ways here.
            subtitle.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
            view.setEnabled(item.isEnabled());
            return view;
        }
    }
}
