/*
 * Shows a list of Closure records, each row with the person's name, product, amount, gross
 * commission and a file button. The creating Context must also implement CallbackInterface.
 * Tapping a name reports the row through onClosureSelected. The file button either asks for an
 * upload through onUploadSelected, when the closure has no file name, or writes the Base64 file
 * into the cache and opens it as a PDF. Listeners are set again on each bind and capture that
 * bind's position.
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
import com.dorbelio.realplanning.fes.model.Closure;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ClosuresAdapter extends RecyclerView.Adapter<ClosuresAdapter.ViewHolderClosures>{

    ArrayList<Closure> closures;
    Context context;
    /**
     * Set once in the constructor from the context; both callbacks go through it.
     */
    private CallbackInterface mCallback;

    /*
     * Callbacks implemented by the context that creates this adapter.
     */
    public interface CallbackInterface {

        /**
         * Callback for when an item has been selected.
         */
        public void onClosureSelected(int position);

        /**
         * Called from the file button of a row whose closure has no file name.
         */
        public void onUploadSelected(int position);
    }

    public ClosuresAdapter(Context context, ArrayList<Closure> closures) {
        this.context = context;
        this.closures = closures;
        // The cast throws ClassCastException if the context does not implement CallbackInterface,
        // so only such contexts can create this adapter.
        mCallback = (CallbackInterface) context;
    }

    @NonNull
    @Override
    public ViewHolderClosures onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_closure, null, false);
        return new ViewHolderClosures(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderClosures holder, final int position) {
        // The first name alone, plus a space and the last name when one is set; for example, "Ana"
        // and "Gil" give "Ana Gil", while "Ana" and null give "Ana".
        String name = closures.get(position).getPerson().getFirstname();
        if (closures.get(position).getPerson().getLastname() != null) {
            name += " " + closures.get(position).getPerson().getLastname();
        }
        holder.name.setText(name);

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallback) {
                    // position is the value captured at bind time. A later bind of the same holder
                    // replaces this listener.
                    mCallback.onClosureSelected(position);
                }
            }
        });

        holder.product.setText(closures.get(position).getProduct().getName());
        holder.amount.setText(closures.get(position).getAmount().toString());

        if (closures.get(position).getCommissionAmount() != null) {
            // Two decimals in the default locale; for example, 1234.5 gives "$1234.50 Bruto" where
            // the decimal mark is a point.
            String commissionAmount = "$"
                    + String.format("%.2f", closures.get(position).getCommissionAmount())
                    + " Bruto";
            holder.commissionAmount.setText(commissionAmount);
        } else {
            // A recycled row must not keep the previous closure's commission.
            holder.commissionAmount.setText("");
        }

        // The icon shows which action the button takes: an attachment when there is nothing to
        // open, a PDF when a file is present.
        if (closures.get(position).getFileName() == null) {
            holder.download.setImageResource(R.drawable.ic_attachment);
        } else {
            holder.download.setImageResource(R.drawable.ic_acrobat);
        }

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closures.get(position).getFileName() == null) {
                    if (null != mCallback) {
                        mCallback.onUploadSelected(position);
                    }
                } else {
                    try
                    {
                        File file = null;
                        // Writes the Base64 content to the app's cache under the closure's file
                        // name, then offers it to a PDF viewer through the FileProvider, with read
                        // access to that one file. An existing file with that name is overwritten.
                        File baseDir = context.getCacheDir();
                        file = new File(baseDir,
                                closures.get(position).getFileName());
                        // The trailing separator stops a sibling folder, whose name merely begins
                        // with the cache folder's name, from passing the prefix test.
                        String basePath = baseDir.getCanonicalPath() + File.separator;
                        // A name such as "../x.pdf" resolves outside the cache directory, so it is
                        // refused before anything is written, and the IOException leads to the
                        // error toast below.
                        if (!file.getCanonicalPath().startsWith(basePath)) {
                            throw new IOException("Invalid file name: "
                                    + closures.get(position).getFileName());
                        }
                        FileOutputStream fileOutputStream;
                        fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(
                                Base64.decode(closures.get(position).getFile(), Base64.NO_WRAP));
                        fileOutputStream.close();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match the FileProvider declared for the app;
                        // otherwise getUriForFile throws IllegalArgumentException.
                        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/pdf");
                        // NO_HISTORY keeps the viewer off the back stack once the user leaves it,
                        // and the read grant covers only this URI.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser lets the user pick among the installed viewers each time.
                        Intent chooser = Intent.createChooser(intent, "Open File");
                        context.startActivity(chooser);

                    }catch (IOException e)
                    {
                        // On a path or write error no viewer opens, and the user is told so.
                        e.printStackTrace();
                        Toasty.error(context, "No pudimos abrir el archivo, intenta nuevamente.", Toasty.LENGTH_LONG, true).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the caller's list, read on each call.
        return closures.size();
    }

    public class ViewHolderClosures extends RecyclerView.ViewHolder {

        TextView name;
        TextView product;
        TextView amount;
        TextView commissionAmount;
        ImageButton download;

        public ViewHolderClosures(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.list_item_name);
            product = (TextView) itemView.findViewById(R.id.list_item_product);
            amount = (TextView) itemView.findViewById(R.id.list_item_amount);
            commissionAmount = (TextView) itemView.findViewById(R.id.list_item_comission_amount);
            download = (ImageButton) itemView.findViewById(R.id.list_item_download);
        }
    }
}
