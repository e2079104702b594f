/*
 * Holds four int animation values for enter, exit, pop enter and pop exit, and parcels them as
 * four ints in that order. Setters return this, so calls chain on the same object.
 */
package com.tormevia.NA1800035.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransAnim implements Parcelable
{
    private int enter, exit, popEnter, popExit;

    /**
     * Reads enter, exit, popEnter and popExit in the same order writeToParcel writes them.
     */
    protected TransAnim(Parcel in) {
        enter = in.readInt();
        exit = in.readInt();
        popEnter = in.readInt();
        popExit = in.readInt();
    }

    public  TransAnim(int enter, int exit, int popEnter, int popExit)
    {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enter);
        dest.writeInt(this.exit);
        dest.writeInt(this.popEnter);
        dest.writeInt(this.popExit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransAnim> CREATOR = new Creator<TransAnim>() {
        @Override
        public TransAnim createFromParcel(Parcel in) {
            return new TransAnim(in);
        }

        @Override
        public TransAnim[] newArray(int size) {
            return new TransAnim[size];
        }
    };

    public int getEnter() {
        return enter;
    }

    /**
     * Returns this, so a chain such as setEnter(a).setPopExit(b) changes one object rather than
     * copying it.
     */
    public TransAnim setEnter(int enter) {
        this.enter = enter;
        return this;
    }

    public int getExit() {
        return exit;
    }

    public TransAnim setExit(int exit) {
        this.exit = exit;
        return this;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public TransAnim setPopEnter(int popEnter) {
        this.popEnter = popEnter;
        return this;
    }

    public int getPopExit() {
        return popExit;
    }

    public TransAnim setPopExit(int popExit) {
        this.popExit = popExit;
        return this;
    }
}
