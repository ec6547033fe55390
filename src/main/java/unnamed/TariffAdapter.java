/*
 * Holds Tariff rows built from two parallel string arrays and passes taps to a listener. The
 * constructor fills the general tariffs. Attaching the adapter to the view with id tariff_list
 * replaces them with the sputnik arrays. A row tap reports the adapter position, and the info
 * button reports the tariff's name and description.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

/**
 * The tariffs to compare, one a row (the names of tariff_names, each with the text of tariff_info,
 * or the sputnik ones): a tap on a row picks its tariff, its info button shows what the tariff
 * gives.
 */
public class TariffAdapter extends RecyclerView.Adapter<TariffAdapter.Holder> {

    public interface OnTariffClickListener {

        void onTariffClick(int position);

        void onTariffInfo(String title, String text);
    }

    private final List<Tariff> tariffs = new ArrayList<>();

    private OnTariffClickListener listener;

    public TariffAdapter() {
        load(R.array.tariff_names, R.array.tariff_info);
    }

    /**
     * Pairs names[i] with info[i], so the info array needs at least as many entries as the names
     * array. Extra info entries are ignored.
     */
    private void load(int namesId, int infoId) {
        Resources resources = PandoraApplication.getInstance().getResources();
        String[] names = resources.getStringArray(namesId);
        String[] info = resources.getStringArray(infoId);
        // Clearing first makes the sputnik load replace the constructor's tariffs instead of
        // adding to them.
        tariffs.clear();
        for (int i = 0; i < names.length; i++) {
            Tariff tariff = new Tariff();
            tariff.setName(names[i]);
            tariff.setDescription(info[i]);
            tariffs.add(tariff);
        }
    }

    /** The sputnik tariffs' list (tariff_list) shows those of sputnik_tariff_names. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getId() == R.id.tariff_list) {
            load(R.array.sputnik_tariff_names, R.array.sputnik_tariff_info);
        }
    }

    public void setOnTariffClickListener(OnTariffClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tariff, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Tariff tariff = tariffs.get(position);
        holder.name.setText(tariff.getName());
        // Reads the holder's position when the tap happens, not when the row was bound, so a row
        // moved since binding reports where it is now. The listener must be set before any row can
        // be tapped.
        holder.itemView.setOnClickListener(view -> listener.onTariffClick(holder.getAdapterPosition()));
        holder.info.setOnClickListener(view -> listener.onTariffInfo(tariff.getName(), tariff.getDescription()));
    }

    @Override
    public int getItemCount() {
        return tariffs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View info;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.nameText);
            info = view.findViewById(R.id.info);
        }
    }
}
