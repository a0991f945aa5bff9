package com.pridatra.npc.makeflv.util;

import org.jcodec.common.Codec;
import org.jcodec.common.Demuxer;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.JCodecUtil;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.TrackType;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;

/**
 * Joins the tracks of several media files (MP4 video, MP3 or MP4 audio) into one MP4, each
 * track copied as it is (jcodec), so a silent video gets the sound of an audio file.
 */
public class MediaMerger {

    public static void merge(String[] inputs, String output) throws IOException {
        SeekableByteChannel out = NIOUtils.writableChannel(new File(output));
        try {
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            for (String input : inputs) {
                File file = new File(input);
                Demuxer demuxer = JCodecUtil.createDemuxer(JCodecUtil.detectFormat(file), file);
                if (demuxer == null) {
                    throw new IOException("not a known media file: " + input);
                }
                for (DemuxerTrack track : demuxer.getTracks()) {
                    DemuxerTrackMeta meta = track.getMeta();
                    MuxerTrack copy = meta.getType() == TrackType.VIDEO
                            ? muxer.addVideoTrack(meta.getCodec(), meta.getVideoCodecMeta())
                            : muxer.addAudioTrack(meta.getCodec(), meta.getAudioCodecMeta());
                    long pts = 0;
                    for (Packet packet = track.nextFrame(); packet != null; packet = track.nextFrame()) {
                        if (meta.getCodec() == Codec.MP3) {
                            // An MPEG-1 frame holds 1152 samples, an MPEG-2 or 2.5 one (24 kHz and
                            // below) 576: the version bits of the frame's header tell which.
                            packet.setDuration((packet.getData().get(packet.getData().position() + 1) & 0x18) == 0x18 ? 1152 : 576);
                            packet.setPts(pts);
                            pts += packet.getDuration();
                        }
                        copy.addFrame(packet);
                    }
                }
                demuxer.close();
            }
            muxer.finish();
        } finally {
            out.close();
        }
    }
}
