/*
 * Holds the starting values of the illumination calculator: lists of reflection and reserve
 * coefficients, each with an entry flagged as default, plus illumination level, working plane and
 * room sizes. The object can be filled by Jackson from the JSON keys, or by initDefaultValues,
 * which parses built-in JSON strings and sets fixed numbers. The position lookups turn a default
 * flag or a stored choice into a list index, falling back to 0.
 */
package ru.cynetro.ltcompany.illuminationcalculator.defaultfalues;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultValuesIllumCalc {

    @JsonProperty("reflection_coefficient")
    private ArrayList<ReflectionCoefficient> reflectionCoefficient = new ArrayList<>();
    @JsonProperty("reserve_coefficient")
    private ArrayList<ReserveCoefficient> reserveCoefficient = new ArrayList<>();
    @JsonProperty("illum_level")
    private float illumLevel;
    @JsonProperty("working_plane")
    private float workingPlane;
    /**
     * Room sizes, which this class sets only in initDefaultValues.
     */
    private float height;
    private float width;
    private float length;

    /**
     * Replaces both lists with eight reflection entries (default "70 50 20") and three reserve
     * entries (default 1.4). It then sets level 400, working plane 0.8, height 3, width 5 and
     * length 5.
     */
    public void initDefaultValues() {
        String reflection_coefficient = "[{\"reflection\":\"80 80 30\",\"default\":false},{\"reflection\":\"80 50 30\",\"default\":false},{\"reflection\":\"80 30 10\",\"default\":false},{\"reflection\":\"70 50 20\",\"default\":true},{\"reflection\":\"50 50 10\",\"default\":false},{\"reflection\":\"50 30 10\",\"default\":false},{\"reflection\":\"30 30 10\",\"default\":false},{\"reflection\":\"0 0 0\",\"default\":false}]";
        String reserve_coefficient = "[{\"default\":true,\"value\":1.4},{\"default\":false,\"value\":1.6},{\"default\":false,\"value\":1.7}]";
        ObjectMapper mapper = new ObjectMapper();
        try {
            reflectionCoefficient = (ArrayList<ReflectionCoefficient>) mapper.readValue(reflection_coefficient,
                    new TypeReference<List<ReflectionCoefficient>>() {
                    });
        } catch (IOException e) {
            // If parsing fails, the earlier list is kept and the single default entry is appended,
            // so a default entry still exists.
            e.printStackTrace();
            reflectionCoefficient.add(new ReflectionCoefficient("70 50 20", true));
        }
        try {
            reserveCoefficient = (ArrayList<ReserveCoefficient>) mapper.readValue(reserve_coefficient,
                    new TypeReference<List<ReserveCoefficient>>() {
                    });
        } catch (IOException e) {
            e.printStackTrace();
            reserveCoefficient.add(new ReserveCoefficient(1.4f, true));
        }
        illumLevel = 400;
        workingPlane = 0.8f;
        height = 3;
        width = 5;
        length = 5;
    }

    public ArrayList<ReflectionCoefficient> getReflectionCoefficient() {
        return reflectionCoefficient;
    }

    public ArrayList<ReserveCoefficient> getReserveCoefficient() {
        return reserveCoefficient;
    }

    public float getIllumLevel() {
        return illumLevel;
    }

    public float getWorkingPlane() {
        return workingPlane;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getLength() {
        return length;
    }

    /**
     * Returns the index of the first entry flagged as default; with the built-in list that is 3
     * ("70 50 20"). It returns 0 when no entry is flagged or the list is empty, so callers can't
     * tell index 0 from no match.
     */
    public int getDefaultPositionOfReflectionCoefficient() {
        int i = 0;
        for (ReflectionCoefficient rc : reflectionCoefficient) {
            if (rc.isDefault())
                return i;
            i++;
        }
        return 0;
    }

    public int getDefaultPositionOfReserveCoefficient() {
        int i = 0;
        for (ReserveCoefficient rc : reserveCoefficient) {
            if (rc.isDefault())
                return i;
            i++;
        }
        return 0;
    }

    /**
     * Matches by exact string, so "80 50 30" gives 1. An unknown string falls back to 0, not to
     * the default entry.
     */
    public int getSelectedPositionOfReflectionCoefficient(String reflectionCoeffitient) {
        int i = 0;
        for (ReflectionCoefficient rc : reflectionCoefficient) {
            if (rc.getReflection().equals(reflectionCoeffitient))
                return i;
            i++;
        }
        return 0;
    }

    /**
     * Compares floats with ==, so only the exact stored value matches: 1.6f gives 1. Any other
     * value, including a near one, gives 0.
     */
    public int getSelectedPositionOfReserveCoefficient(float reserveCoef) {
        int i = 0;
        for (ReserveCoefficient rc : reserveCoefficient) {
            if (rc.getValue() == reserveCoef)
                return i;
            i++;
        }
        return 0;
    }

}
