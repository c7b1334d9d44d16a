package driver.insoftdev.androidpassenger.managers;

import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;

import java.util.ArrayList;
import java.util.List;

public class FavoritesManager
{
    private static final FavoritesManager INSTANCE = new FavoritesManager();

    public static FavoritesManager getInstance() { return INSTANCE; }

    /* Favorite addresses of the client as the server keeps them */
    public List<FavoriteAddress> favoriteAddressesServer = new ArrayList<>();
}
