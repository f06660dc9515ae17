/*
 * Feeds the search box's drop-down from a list that callers replace wholesale through
 * setSuggestions; getCount and getItem read that list, not ArrayAdapter's own storage. The filter
 * returns the current list unchanged whatever was typed. Publishing redraws the rows when there is
 * at least one suggestion and drops them when there are none.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box's drop-down. Its filter lets every fetched suggestion through as it is, since the
 * server has matched them to the typed text already.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {
    /**
     * Starts empty, so getCount gives zero before the first fetch; setSuggestions replaces it with
     * the caller's list without copying.
     */
    private List<String> suggestions = new ArrayList<>();

    public SuggestionAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored; the results are the list as it stands when filtering
                // runs.
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
