/*
 * Button callbacks for Alert; returning true lets Alert dismiss the dialog.
 */
package rentebex.events;

import rentebex.dialog.Alert;

public interface AlertListener {

    Boolean onOk(Alert dialog);

    Boolean onCannel(Alert dialog);

}
