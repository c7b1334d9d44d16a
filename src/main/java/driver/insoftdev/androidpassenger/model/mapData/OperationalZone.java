/*
 * Represents a named zone whose boundary is a list of server coordinates. It finds the centre of
 * the polygon's bounding box, and uses ray casting to test whether a point lies inside the
 * polygon.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/* A named area bounded by a polygon; a zone without a polygon has no bounds */
public class OperationalZone
{
    public String name;
    public List<ServerCoord> polygon = new ArrayList<>();

    public LatLng center()
    {
        // An empty or null polygon yields (0, 0).
        if (polygon == null || polygon.isEmpty()) return new LatLng(0, 0);
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (ServerCoord c : polygon) {
            minLat = Math.min(minLat, c.lat); maxLat = Math.max(maxLat, c.lat);
            minLng = Math.min(minLng, c.lng); maxLng = Math.max(maxLng, c.lng);
        }
        // This is the midpoint of the bounding box, not the polygon's centroid. For example,
        // latitudes 10 and 20 give 15.
        return new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    }

    public boolean containsPoint(double lat, double lng)
    {
        // Fewer than three vertices enclose no area, so every point counts as inside.
        if (polygon == null || polygon.size() < 3) return true;
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            ServerCoord a = polygon.get(i), b = polygon.get(j);
            // Each edge that spans the point's latitude and crosses to the east of it flips the
            // flag, so an odd crossing count means inside. The first test ensures b.lat differs
            // from a.lat, so the division never divides by zero.
            if ((a.lat > lat) != (b.lat > lat) && lng < (b.lng - a.lng) * (lat - a.lat) / (b.lat - a.lat) + a.lng)
                inside = !inside;
        }
        return inside;
    }
}
