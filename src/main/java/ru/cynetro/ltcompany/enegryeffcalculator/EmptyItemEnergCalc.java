package ru.cynetro.ltcompany.enegryeffcalculator;

import ru.cynetro.ltcompany.database.parser.Luminaire;

/**
 * Класс пустого элемента, который находится в конце адаптера. Нажатие на нем открывает -
 * ActivityLuminaireChooser
 */

public class EmptyItemEnergCalc extends ItemForEnergyCalc {
    public EmptyItemEnergCalc(Luminaire lum) {
        super(lum, null);
    }

    public EmptyItemEnergCalc() {
    }
}
