/*
 * Mutable record for one row of the location lists: name, coordinates, distance, weather
 * description, temperature, night flag and a kind code that the adapters use to pick the row
 * layout. Fields are public and are also exposed through plain getters and setters.
 */
package com.talmera.Talmera;

public class LocationList {

    public String name;
    public int locationcount;
    public double distance;
    public double latitude;
    public double longitude;
    /**
     * Row type read by both adapters: 0 title, 7 connection error, 8 loading, 9 the empty notice
     * in LocationPutAdapter; any other value is a location row.
     */
    public int kind;
    /**
     * Null or empty means the adapters show no weather for this row.
     */
    public String locationdescription;
    public int locationtemp;
    /**
     * Chooses moon or sun icons for the weather kinds that have day and night variants.
     */
    public boolean locationisnight;

    /**
     * Leaves kind at 0 and name null, so an entry built this way is drawn as a title row until
     * setKind is called.
     */
    public LocationList() {}
    
    /**
     * Does not set kind, which stays 0; callers building a location row must set it to another
     * value, or the adapters draw a title row.
     */
    public LocationList(String name, int locationcount, double distance, double latitude, double longitude, String locationdescription, int locationtemp, boolean locationisnight) {
        this.name = name;
        this.locationcount = locationcount;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationdescription = locationdescription;
        this.locationtemp = locationtemp;
        this.locationisnight = locationisnight;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }
    
    public int getLocationCount(){
        return locationcount;
    }

    public void setLocationCount(int locationcount){
        this.locationcount = locationcount;
    }
    
    public double getDistance(){
        return distance;
    }

    public void setDistance(double distance){
        this.distance = distance;
    }

    public double getLatitude(){
        return latitude;
    }

    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    public double getLongitude(){
        return longitude;
    }

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public int getKind(){
        return kind;
    }

    public void setKind(int kind){
        this.kind = kind;
    }

    public String getLocationDescription(){
        return locationdescription;
    }

    public void setLocationDescription(String locationdescription){
        this.locationdescription = locationdescription;
    }

    public int getLocationTemp(){
        return locationtemp;
    }

    public void setLocationTemp(int locationtemp){
        this.locationtemp = locationtemp;
    }

    public boolean getLocationIsNight(){
        return locationisnight;
    }

    public void setLocationIsNight(boolean locationisnight){
        this.locationisnight = locationisnight;
    }
    
}
