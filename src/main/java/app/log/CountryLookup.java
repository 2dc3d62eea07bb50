package app.log;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.valdelix.baselibrary.model.Country;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The country at a location, by the system geocoder: its ISO code as id and its name. Null when
 * the geocoder finds none.
 */
public class CountryLookup {

    public static Country findCountry(Context context, Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getCountryCode() == null) {
                return null;
            }
            Address address = addresses.get(0);
            return new Country(address.getCountryCode(), address.getCountryName());
        } catch (IOException | IllegalArgumentException e) {
            Logger.error(e);
            return null;
        }
    }

    public static Country lookup(Context context, Location location) {
        return findCountry(context, location);
    }
}
