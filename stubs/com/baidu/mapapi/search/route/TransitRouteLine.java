// Stand-in for the Baidu route planning service's transit route: its steps ("步行N米,到达X",
// "乘坐L,经过N站,到达X"), distance (m) and duration (s). Parcelable as the app passes it.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> implements Parcelable {

    public static class TransitStep extends RouteStep {
        private final String instructions;
        private final RouteNode entrance;

        TransitStep(String instructions, RouteNode entrance) {
            this.instructions = instructions;
            this.entrance = entrance;
        }

        public String getInstructions() {
            return instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }
    }

    TransitRouteLine(int distance, int duration, List<TransitStep> steps) {
        super(distance, duration, steps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the distance, duration and each step's text and entrance title are written, unlike the
     * SDK's route, whose parcel also carries its start and end nodes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDistance());
        dest.writeInt(getDuration());
        dest.writeInt(getAllStep().size());
        for (TransitStep step : getAllStep()) {
            dest.writeString(step.instructions);
            dest.writeString(step.entrance.getTitle());
        }
    }

    public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
        @Override
        public TransitRouteLine createFromParcel(Parcel in) {
            int distance = in.readInt();
            int duration = in.readInt();
            List<TransitStep> steps = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--) {
                String instructions = in.readString();
                steps.add(new TransitStep(instructions, new RouteNode(in.readString())));
            }
            return new TransitRouteLine(distance, duration, steps);
        }

        @Override
        public TransitRouteLine[] newArray(int size) {
            return new TransitRouteLine[size];
        }
    };
}
