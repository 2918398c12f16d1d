/*
 * Holds the room sizes, lighting settings and chosen luminaire that the illumination calculator
 * works on, and computes from them how many luminaires the room needs. The constructor takes room
 * sizes, illumination level and the reflection and reserve coefficients from the defaults.
 * setLuminaireInfo and setUsageCoeffTable must be called before calculate can give a count, since
 * the luminaire fields start at 0 or null and a null table makes calculate return 0. The view
 * blocks read its getters, and writeToParcel with the private Parcel constructor lets it be saved
 * and restored as a Parcelable.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.os.Parcel;
import android.os.Parcelable;

import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.illuminationcalculator.defaultfalues.DefaultValuesIllumCalc;
import ru.cynetro.ltcompany.utils.Log;

/**
 * Класс данных введеных пользователем
 */
public class ValuesToCalculate implements Parcelable {
    private float length;
    private float width;
    private float height;
    private float workingHeight;
    /**
     * Three parts separated by single spaces, which calculate compares in order as exact strings
     * with table cells, so spacing and number format must match the table text.
     */
    private String reflectionCoefficient;
    private float reserveCoefficient;
    private float illuminationLevel;
    private float luminationFlux;
    private String luminaireKey;
    private int numberOfLamps;
    /**
     * Starts at 0 and is set only by calculate, from the matched table cell divided by 100.
     */
    private float usageCoefficient;
    private String usageCoefficientPath;
    private String luminairePhotoPath;
    private String luminaireName;
    /**
     * Last count computed by calculate; a run that returns 0 early leaves the previous value here.
     */
    private int result;
    /**
     * Rows of string cells whose numbers may use a decimal comma; kept exactly as passed to
     * setUsageCoeffTable.
     */
    private String[][] usageCoeffTable;


    /**
     * The two coefficients are read from the defaults' lists at their default positions, so those
     * positions must be valid indices in the lists.
     */
    public ValuesToCalculate(DefaultValuesIllumCalc params) {
        this.workingHeight = params.getWorkingPlane();
        this.height = params.getHeight();
        this.illuminationLevel = params.getIllumLevel();
        this.length = params.getLength();
        this.reflectionCoefficient = params.getReflectionCoefficient().get(params.getDefaultPositionOfReflectionCoefficient()).getReflection();
        this.reserveCoefficient = params.getReserveCoefficient().get(params.getDefaultPositionOfReserveCoefficient()).getValue();
        this.width = params.getWidth();
    }

    /**
     * Returns the lamp count rounded up, or 0 when the reflection string or the table is null or
     * the table has no column for the reflection.
     * Rows 1 to 3 of the table hold reflection values per column from column 1 on. From row 4,
     * column 0 holds room index values.
     */
    public int calculate() {
        Log.d(" = illuminationLevel " + illuminationLevel);
        Log.d(" = width " + width);
        Log.d(" = length " + length);
        Log.d(" = reserveCoefficient " + reserveCoefficient);
        Log.d(" = numberOfLamps " + numberOfLamps);
        Log.d(" = luminationFlux " + luminationFlux);
        Log.d(" = usageCoefficient " + usageCoefficient);
        Log.d(" = reflection coefficient " + reflectionCoefficient);
        if (reflectionCoefficient == null || usageCoeffTable == null) {
            return 0;
        } else {
            // The lookup below reads parts 0 to 2 of this array, so the string is expected to hold
            // at least three parts.
            String[] reflectionFloats = reflectionCoefficient.split(" ");
            int colNumber = 0;

            // The search stops at the first column whose rows 1 to 3 all equal the three parts. If
            // no column matches, colNumber stays 0 and there is no result.
            for (int colIndex = 1; ((colIndex < usageCoeffTable[1].length) && (colNumber == 0)); colIndex++) {
                for (int rowIndex = 1; rowIndex < 4; rowIndex++) {
                    String currentCell = usageCoeffTable[rowIndex][colIndex];
                    // Any mismatch rejects the column at once; only a column matching all three
                    // rows reaches rowIndex 3.
                    if (!currentCell.equals(reflectionFloats[rowIndex - 1]))
                        break;
                    if (rowIndex == 3)
                        colNumber = colIndex;
                }
            }
            Log.d("col number = " + colNumber);
            if (colNumber == 0) {
                return 0;
            }
            //Находим значение коеффициента:
            //рассчитываем индекс помещения
            float s = width * length / ((height - workingHeight) * (length + width));
            // s is the room index: floor area over the height above the working plane times length
            // plus width. Example: length 10, width 6, ceiling 3.2 and working plane 0.8 give 60 /
            // (2.4 * 16) = 1.5625.
            Log.d("roomIndex = " + s);
            int index = 0;
            // Starting distance, so the first row checked becomes the best match unless its
            // distance is 100000 or more.
            float minRange = 100000f;
            float rangeCandidate;

            //пробежка по таблице в поисках значения коеффициента
            for (int i = 4; i < usageCoeffTable.length; i++) {
                String s1 = usageCoeffTable[i][0];
                // Commas become dots so a cell such as "1,25" parses as 1.25.
                rangeCandidate = Math.abs(s - Float.valueOf(s1.replaceAll(",", ".")));
                // Strictly smaller, so on a tie the earlier row wins and the equal row ends the
                // walk.
                if (rangeCandidate < minRange) {
                    minRange = rangeCandidate;
                    index = i;
                } else
                    break;
            }


            // The cell is a percentage, so "45" becomes 0.45.
            usageCoefficient = Float.valueOf(usageCoeffTable[index][colNumber].replaceAll(",", ".")) / 100;
            Log.d("usage coeff  = " + usageCoefficient);

            //Формула расчета, лол
            float result = (illuminationLevel * width * length * reserveCoefficient) / ((numberOfLamps * luminationFlux) * usageCoefficient);

            //Результат только в большую сторону
            this.result = (int) Math.ceil(result);
            // result above is illumination level times floor area times reserve coefficient, over
            // number of lamps times flux times usage coefficient, rounded up so the count never
            // falls short. Example: 300 * 60 * 1.4 = 25200 over 2 * 3000 * 0.45 = 2700 gives 9.33,
            // stored and returned as 10. With numberOfLamps or luminationFlux at 0 the quotient is
            // infinite and the int cast gives Integer.MAX_VALUE.
            Log.d("result = " + result);
            return this.result;
        }
    }

    public float getIlluminationLevel() {
        return illuminationLevel;
    }

    /**
     * The third argument is stored as height, from which calculate subtracts the working plane.
     */
    public void setRoomSizes(float length, float width, float ceilingHeight, float workingPlane) {
        this.length = length;
        this.width = width;
        this.height = ceilingHeight;
        this.workingHeight = workingPlane;
    }

    /**
     * The key copied here is what ViewChooseProduct tests to decide whether a luminaire has been
     * chosen.
     */
    public void setLuminaireInfo(Luminaire luminaire) {
        luminationFlux = luminaire.getLuminous_flux();
        luminaireKey = luminaire.getKey();
        luminairePhotoPath = luminaire.getTeaserParsed();
        numberOfLamps = luminaire.getNumberoflamps();
        luminaireName = luminaire.getTitle();
    }

    public void setIlluminationLevel(float illuminationLevel) {
        this.illuminationLevel = illuminationLevel;
    }

    public int getNumberOfLamps() {
        return numberOfLamps;
    }

    public String getLuminaireKey() {
        return luminaireKey;
    }

    public float getLuminationFlux() {
        return luminationFlux;
    }

    public String getLuminairePhotoPath() {
        return luminairePhotoPath;
    }

    public float getLength() {
        return length;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getWorkingHeight() {
        return workingHeight;
    }

    public String getReflectionCoefficient() {
        return reflectionCoefficient;
    }

    public void setReflectionCoefficient(String reflectionCoefficient) {
        this.reflectionCoefficient = reflectionCoefficient;
    }

    public float getReserveCoefficient() {
        return reserveCoefficient;
    }

    public void setReserveCoefficient(float reserveCoefficient) {
        this.reserveCoefficient = reserveCoefficient;
    }

    /**
     * The array reference is kept as is, so later changes to the caller's array show in later
     * calculations.
     */
    public void setUsageCoeffTable(String[][] usageCoeffTable) {
        this.usageCoeffTable = usageCoeffTable;
    }

    public String getLuminaireName() {
        return luminaireName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since a Parcel is read back by
     * position; the table goes as a Serializable because a String[][] is one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.length);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.workingHeight);
        dest.writeString(this.reflectionCoefficient);
        dest.writeFloat(this.reserveCoefficient);
        dest.writeFloat(this.illuminationLevel);
        dest.writeFloat(this.luminationFlux);
        dest.writeString(this.luminaireKey);
        dest.writeInt(this.numberOfLamps);
        dest.writeFloat(this.usageCoefficient);
        dest.writeString(this.usageCoefficientPath);
        dest.writeString(this.luminairePhotoPath);
        dest.writeString(this.luminaireName);
        dest.writeInt(this.result);
        dest.writeSerializable(this.usageCoeffTable);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them.
     */
    private ValuesToCalculate(Parcel in) {
        this.length = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.workingHeight = in.readFloat();
        this.reflectionCoefficient = in.readString();
        this.reserveCoefficient = in.readFloat();
        this.illuminationLevel = in.readFloat();
        this.luminationFlux = in.readFloat();
        this.luminaireKey = in.readString();
        this.numberOfLamps = in.readInt();
        this.usageCoefficient = in.readFloat();
        this.usageCoefficientPath = in.readString();
        this.luminairePhotoPath = in.readString();
        this.luminaireName = in.readString();
        this.result = in.readInt();
        this.usageCoeffTable = (String[][]) in.readSerializable();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<ValuesToCalculate> CREATOR = new Parcelable.Creator<ValuesToCalculate>() {
        public ValuesToCalculate createFromParcel(Parcel source) {
            return new ValuesToCalculate(source);
        }

        public ValuesToCalculate[] newArray(int size) {
            return new ValuesToCalculate[size];
        }
    };
}
