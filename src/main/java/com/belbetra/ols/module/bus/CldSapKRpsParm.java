/*
 * Plain holders for bus planning results. A CldPtsChangeScheme pairs start and destination points
 * with a list of walking segments and a list of riding segments. Each riding segment lists the
 * CldStation objects it stops at, and each station lists the CldPassPath lines through it;
 * CldPathInfo describes a whole line in the same way. Fields are package-private, so only code in
 * this package can fill them. Every getter returns the live field, mutable lists included, so a
 * caller that edits a returned list changes the result itself.
 */
package com.belbetra.ols.module.bus;

import com.belbetra.ols.tools.CldShapeCoords;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the bus route planning service. Distances are in metres, times in minutes after
 * midnight, points in world units. The service client fills the fields.
 */
public class CldSapKRpsParm {

    /** One way from start to destination: walking and riding segments in turn. */
    public static class CldPtsChangeScheme {
        /**
         * Both lists start empty, never null, so an unfilled scheme reports counts of 0 instead of
         * throwing.
         */
        List<CldWalkSegment> listOfWScheme = new ArrayList<CldWalkSegment>();
        List<CldChangeSegment> listOfCScheme = new ArrayList<CldChangeSegment>();
        /**
         * Start and destination begin as fresh CldShapeCoords whose x and y are 0 until set.
         */
        CldShapeCoords startP = new CldShapeCoords();
        CldShapeCoords destP = new CldShapeCoords();

        /**
         * Counts are read from the list sizes, so they always match what the list getters return.
         */
        public int getNumOfWalkScheme() {
            return listOfWScheme.size();
        }

        public int getNumOfChangeScheme() {
            return listOfCScheme.size();
        }

        public List<CldWalkSegment> getListOfWScheme() {
            return listOfWScheme;
        }

        public List<CldChangeSegment> getListOfCScheme() {
            return listOfCScheme;
        }

        public CldShapeCoords getStartP() {
            return startP;
        }

        public CldShapeCoords getDestP() {
            return destP;
        }
    }

    public static class CldWalkSegment {
        List<CldShapeCoords> listOfShapeCoords = new ArrayList<CldShapeCoords>();
        int distance;

        public List<CldShapeCoords> getListOfShapeCoords() {
            return listOfShapeCoords;
        }

        public int getDistance() {
            return distance;
        }
    }

    /** A ride on one line, from its first station to its last. */
    public static class CldChangeSegment {
        List<CldShapeCoords> listOfShapeCoords = new ArrayList<CldShapeCoords>();
        /**
         * Kept apart from listOfShapeCoords: stations are stop points with their own data, while
         * shape points only trace the drawn line.
         */
        List<CldStation> listOfStation = new ArrayList<CldStation>();
        int distance;
        int type;
        String pathLineName;

        public List<CldShapeCoords> getListOfShapeCoords() {
            return listOfShapeCoords;
        }

        public List<CldStation> getListOfStation() {
            return listOfStation;
        }

        public int getDistance() {
            return distance;
        }

        public int getType() {
            return type;
        }

        public String getPathLineName() {
            return pathLineName;
        }
    }

    /**
     * Coordinates are long here, while ProtCommon.GeoPoint holds int, so converting between them
     * needs a range check.
     */
    public static class CldStation {
        long id;
        long x;
        long y;
        String name;
        int type;
        /**
         * Starts empty; a station no line passes through gives an empty list, not null.
         */
        List<CldPassPath> listOfPassPath = new ArrayList<CldPassPath>();

        public long getID() {
            return id;
        }

        public long getX() {
            return x;
        }

        public long getY() {
            return y;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public List<CldPassPath> getListOfPassPath() {
            return listOfPassPath;
        }
    }

    /** A line through a station. */
    public static class CldPassPath {
        int distance;
        /**
         * Both times are minutes after midnight; for example, 390 is 06:30 and 1380 is 23:00.
         */
        int sTime;
        int eTime;
        String pathName;
        int numOfStation;

        public int getDistance() {
            return distance;
        }

        /**
         * The getter names keep the field case (getsTime, geteTime); renaming them changes the
         * public API of this class.
         */
        public int getsTime() {
            return sTime;
        }

        public int geteTime() {
            return eTime;
        }

        public String getPathName() {
            return pathName;
        }

        public int getNumOfStation() {
            return numOfStation;
        }
    }

    /** A whole line: its shape and stations. */
    public static class CldPathInfo {
        long pathID;
        String pathName;
        int distance;
        int type;
        List<CldShapeCoords> listOfShapeCoords = new ArrayList<CldShapeCoords>();
        /**
         * Named listOfStations here but listOfStation in CldChangeSegment, so code moving between
         * the two types must use both names.
         */
        List<CldStation> listOfStations = new ArrayList<CldStation>();

        public long getPathID() {
            return pathID;
        }

        public String getPathName() {
            return pathName;
        }

        public int getDistance() {
            return distance;
        }

        public int getType() {
            return type;
        }

        public List<CldShapeCoords> getListOfShapeCoords() {
            return listOfShapeCoords;
        }

        public List<CldStation> getListOfStations() {
            return listOfStations;
        }
    }
}
