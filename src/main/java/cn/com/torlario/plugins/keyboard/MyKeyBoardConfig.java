package cn.com.torlario.plugins.keyboard;

/**
 * Settings of the secure keyboards: random key order, number page shown, upper-case letters.
 */
public class MyKeyBoardConfig {
    private boolean random;
    private boolean num;
    private boolean upperCase;

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public boolean isNum() {
        return num;
    }

    public void setNum(boolean num) {
        this.num = num;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
    }
}
