package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the mailing-list service's sign-up address (/autoadd/): records each sign-up it
 * receives, e-mail and first name, and answers with what it recorded.
 */
public class MailingList implements StandIns.Host {
    /** Each sign-up as "first name <e-mail>". */
    public static final List<String> SIGNUPS = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public StandIns.Response answer(StandIns.Request request, File folder) {
        String email = request.params.get("email");
        String firstName = request.params.get("first_name");
        if (!request.path.startsWith("/autoadd/") || email == null || firstName == null) {
            return StandIns.Response.text(400, "text/plain", "not a sign-up: " + request);
        }
        String signup = firstName + " <" + email + ">";
        SIGNUPS.add(signup);
        return StandIns.Response.text(200, "text/plain", "subscribed " + signup);
    }
}
