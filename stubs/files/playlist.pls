[playlist]
File1=track3.wav
Title1=Remote tone C
File2=http://localhost:8765/track4.wav
Title2=Remote tone D
NumberOfEntries=2
Version=2
