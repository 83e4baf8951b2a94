// Stand-in for the PrettyDialog library (not served by any registry here): only the members this app calls.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
