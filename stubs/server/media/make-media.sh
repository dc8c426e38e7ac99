#!/bin/sh
# Stand-in server media: regenerates the small JPEG, MP4 and DASH files in this folder with
# Debian's ffmpeg (the servers these stand in for can't be reached here). Run from this folder.
set -e
F="ffmpeg -hide_banner -loglevel error -y"
jpg() { $F -f lavfi -i "$2" -frames:v 1 -q:v 10 "$1.jpg"; }
jpg p1 "testsrc=size=320x320"
jpg p2 "smptebars=size=320x320"
jpg p3 "rgbtestsrc=size=320x320"
jpg p4 "mandelbrot=size=320x320"
jpg p5 "color=c=teal:size=320x320"
jpg p6 "testsrc2=size=320x320"
jpg s1 "testsrc=size=270x480"
jpg s2 "smptehdbars=size=270x480"
jpg a1 "color=c=red:size=150x150"
jpg a2 "color=c=green:size=150x150"
jpg a3 "color=c=blue:size=150x150"
jpg a4 "color=c=orange:size=150x150"
jpg a5 "color=c=purple:size=150x150"
jpg banner "smptebars=size=320x50"
jpg icon "rgbtestsrc=size=96x96"
mp4() { $F -f lavfi -i "$2" -f lavfi -i "sine=frequency=$3:sample_rate=22050" -t 3 \
  -c:v libx264 -preset veryfast -pix_fmt yuv420p -b:v 60k -c:a aac -b:a 24k -ac 1 -movflags +faststart "$1.mp4"
  $F -i "$1.mp4" -frames:v 1 -q:v 10 "$1.jpg"; }
mp4 v1 "testsrc2=size=320x320:rate=10" 440
mp4 v2 "testsrc=size=270x480:rate=10" 660
# DASH: one video and one audio track, 2 s segments, 20 s in all (live broadcasts and replays)
rm -rf dash && mkdir dash
$F -f lavfi -i "testsrc=size=160x120:rate=10" -f lavfi -i "sine=frequency=330:sample_rate=22050" -t 20 \
  -map 0:v -map 1:a -c:v libx264 -preset veryfast -pix_fmt yuv420p -b:v 30k -g 20 -keyint_min 20 -sc_threshold 0 \
  -c:a aac -b:a 24k -ac 1 -f dash -seg_duration 2 -use_template 1 -use_timeline 1 \
  -init_seg_name 'init-$RepresentationID$.m4s' -media_seg_name 'chunk-$RepresentationID$-$Number%05d$.m4s' dash/source.mpd
$F -i dash/init-0.m4s -i dash/chunk-0-00001.m4s -frames:v 1 -q:v 10 cover.jpg 2>/dev/null || \
  $F -f lavfi -i "testsrc=size=160x120" -frames:v 1 -q:v 10 cover.jpg
