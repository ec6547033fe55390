/*
 * Binds a list of service centers to RecyclerView rows built from the platform's two-line layout,
 * with the type in text1 and the address in text2. The Holder looks the two views up once, so
 * binding only sets their text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.melritra.pandora.model.domains.types.ServiceCenter;

/**
 * Service-center list rows: the center's type over its address.
 */
public class CentersAdapter extends RecyclerView.Adapter<CentersAdapter.Holder> {

    /**
     * The list is kept by reference, so any change to it must be followed by a notify call on this
     * adapter before the rows show it.
     */
    private final List<ServiceCenter> centers;

    public CentersAdapter(List<ServiceCenter> centers) {
        this.centers = centers;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1.
        ServiceCenter center = centers.get(position);
        holder.type.setText(center.getType());
        holder.address.setText(center.getAddress());
    }

    @Override
    public int getItemCount() {
        return centers.size();
    }

    /**
     * The view lookups happen once per row view here, not on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView address;

        Holder(View view) {
            super(view);
            type = view.findViewById(android.R.id.text1);
            address = view.findViewById(android.R.id.text2);
        }
    }
}
