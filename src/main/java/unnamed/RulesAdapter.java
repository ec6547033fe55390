/*
 * Lists push rule ids as check boxes titled by their event, with the device's saved rules checked
 * at the start. Each toggle adds the row's id to the selected set or removes it. getSelectedIds
 * reads that set back in the list's order.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.melritra.pandora.model.domains.json.RulesResult;

/**
 * The push rules that can be chosen, by event, each checked when the device's rules hold it.
 */
public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        Holder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }

    /**
     * The ids that can be chosen; they fix the row order and the order that getSelectedIds
     * returns.
     */
    private final List<Long> ruleIds;
    /**
     * Ids checked now. It may hold saved ids that are not in ruleIds, and getSelectedIds leaves
     * those out.
     */
    private final Set<Long> selected = new HashSet<>();

    public RulesAdapter(List<Long> ruleIds, RulesResult rules) {
        this.ruleIds = ruleIds;
        // A null rule list leaves every box unchecked.
        if (rules.getRules() != null) selected.addAll(rules.getRules());
    }

    /**
     * The checked rules, in the list's order.
     */
    public List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        // Walks ruleIds rather than the set so the result keeps list order: ruleIds [3, 1, 7] with
        // 7 and 3 checked gives [3, 7].
        for (Long id : ruleIds) {
            if (selected.contains(id)) ids.add(id);
        }
        return ids;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new CheckBox(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Long id = ruleIds.get(position);
        // A recycled box still holds the previous row's listener, so it is cleared before
        // setChecked; otherwise binding would add or remove that other row's id.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(EventUtils.getEventTitle(id.intValue(), null, holder.checkBox.getContext()));
        holder.checkBox.setChecked(selected.contains(id));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) selected.add(id);
            else selected.remove(id);
        });
    }

    @Override
    public int getItemCount() {
        return ruleIds.size();
    }
}
