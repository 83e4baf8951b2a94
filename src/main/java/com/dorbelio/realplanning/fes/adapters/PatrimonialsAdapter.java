/*
 * Lists patrimonial policies showing the holder's name, the policy type and the premium, with an
 * icon button per row. The hosting context must implement CallbackInterface, because the
 * constructor casts it; the adapter reports a tap on a row's name, or a tap on the icon of a row
 * without a file, to that host by position. When a row does have a file, a tap on the icon decodes
 * the stored Base64 content into the app's cache and opens it in a PDF viewer through the
 * FileProvider.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Patrimonial;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PatrimonialsAdapter extends RecyclerView.Adapter<PatrimonialsAdapter.ViewHolderPatrimonials> {
    private static final String TAG = "PatrimonialsAdapter";
    Context context;
    ArrayList<Patrimonial> patrimonials;
    /**
     * The same object as context, cast once so clicks can call back into the host.
     */
    private PatrimonialsAdapter.CallbackInterface mCallback;

    /**
     * onPatrimonialSelected fires when a row's name is tapped, and onUploadSelected fires when the
     * icon is tapped on a row that has no file name.
     */
    public interface CallbackInterface{
        public void onPatrimonialSelected(int index);
        public void onUploadSelected(int index);
    }

    public PatrimonialsAdapter(Context context, ArrayList<Patrimonial> patrimonials) {
        this.context = context;
        this.patrimonials = patrimonials;

        // Throws ClassCastException at construction if the context does not implement
        // CallbackInterface.
        mCallback = (CallbackInterface) context;
    }

    @NonNull
    @Override
    public ViewHolderPatrimonials onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patrimonial, null, false);
        return new ViewHolderPatrimonials(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPatrimonials holder, int position) {
        // Captured at bind time, and both click listeners below report this position rather than
        // the holder's current one.
        final Integer index = position;
        // The first name, with the last name appended after a space only when it is non-null.
        String name = patrimonials.get(position).getPerson().getFirstname();
        if (patrimonials.get(position).getPerson().getLastname() != null)
            name += " "+patrimonials.get(position).getPerson().getLastname();
        holder.name.setText(name);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onPatrimonialSelected(index);
                }
            }
        });
        holder.policyType.setText(patrimonials.get(position).getPolicyType());
        // The premium is shown after the literal prefix "Prima: $", with no number formatting.
        holder.monthlyAmount.setText("Prima: $"+patrimonials.get(position).getMonthlyAmount());
        // The icon follows the same null test on the file name that picks the branch when the icon
        // is tapped: an attachment icon to upload, a PDF icon to open.
        if (patrimonials.get(position).getFileName() == null)
            holder.download.setImageResource(R.drawable.ic_attachment);
        else
            holder.download.setImageResource(R.drawable.ic_acrobat);
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no file name, the host is asked to upload. Otherwise the stored Base64 file
                // is decoded to the app's cache and handed to a PDF viewer through the FileProvider,
                // with read access to that one file.
                if (patrimonials.get(index).getFileName() == null) {
                    if (mCallback != null)
                        mCallback.onUploadSelected(index);
                } else {
                    try {
                        File baseDir = context.getCacheDir();
                        File pdfFile = new File(baseDir, patrimonials.get(index).getFileName());
                        // The resolved path must lie under the cache folder, so a name like
                        // "../x.pdf" is rejected before anything is written. The trailing
                        // separator stops a sibling such as "cache2" from matching the prefix
                        // "cache".
                        String basePath = baseDir.getCanonicalPath();
                        if (!basePath.endsWith(File.separator))
                            basePath += File.separator;
                        if (!pdfFile.getCanonicalPath().startsWith(basePath))
                            throw new IOException("Invalid file name");
                        // Overwrites any file of the same name already in the cache.
                        FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
                        // NO_WRAP decoding matches Base64 text stored without line breaks.
                        fileOutputStream.write(Base64.decode(patrimonials.get(index).getFile(), Base64.NO_WRAP));
                        fileOutputStream.close();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider declared as package name plus
                        // ".fileprovider", with the cache folder among its paths; otherwise
                        // getUriForFile throws IllegalArgumentException.
                        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", pdfFile), "application/pdf");
                        // The viewer is not kept in the back stack and gets read access only to
                        // this URI.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A chooser lets the user pick among installed PDF viewers each time.
                        Intent chooser = Intent.createChooser(intent, "Open File");
                        context.startActivity(chooser);
                    } catch (IOException e) {
                        // An IOException, including a rejected file name, ends up here and shows
                        // an error toast instead of opening anything.
                        e.printStackTrace();
                        Toasty.error(context, "No pudimos abrir el archivo, intenta nuevamente.", Toasty.LENGTH_LONG, true).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list directly.
        return patrimonials.size();
    }

    /**
     * Caches the four views of a row; all listeners are set in onBindViewHolder.
     */
    public class ViewHolderPatrimonials extends RecyclerView.ViewHolder {
        TextView name, policyType, monthlyAmount;
        ImageButton download;

        public ViewHolderPatrimonials(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.list_item_name);
            policyType = itemView.findViewById(R.id.list_item_policy_type);
            monthlyAmount = itemView.findViewById(R.id.list_item_monthly_amount);
            download = itemView.findViewById(R.id.list_item_download);
        }
    }
}
