// Stand-in for the IP geolocation services the main screen asks for the user's country
// (ipapi.co and ip-api.com): the country of the asking machine, taken from a setting.
package standin;

import com.google.gson.JsonObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The geolocation routes of the main screen (gdpr.GeoLocationFetcher, used for the country
 * topic of the push messages). Every request reaches the stand-in from this machine, so each
 * answers with the country set for it: {@link #setCountry}, by default the system properties
 * standin.countryCode / standin.countryName, or United States.
 * <ul>
 * <li>https://ipapi.co/json/: {"country": code, "country_name": name}</li>
 * <li>http://ip-api.com/json: {"status": "success", "countryCode": code, "country": name}</li>
 * </ul>
 */
public final class MainRoutes {

    private volatile String countryCode = System.getProperty("standin.countryCode", "US");
    private volatile String countryName = System.getProperty("standin.countryName", "United States");

    private MainRoutes() {
    }

    /** Registers the routes above on server. */
    public static MainRoutes register(StandInServer server) {
        MainRoutes routes = new MainRoutes();
        server.route("ipapi.co", "/json", routes::ipapi);
        server.route("ip-api.com", "/json", routes::ipApi);
        return routes;
    }

    /** The country of this machine from now on (ISO code, e.g. "IN", and name). */
    public void setCountry(String code, String name) {
        countryCode = code;
        countryName = name;
    }

    private Reply ipapi(Request request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("country", countryCode);
        reply.addProperty("country_name", countryName);
        return Reply.json(200, reply.toString());
    }

    private Reply ipApi(Request request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("countryCode", countryCode);
        reply.addProperty("country", countryName);
        return Reply.json(200, reply.toString());
    }
}
