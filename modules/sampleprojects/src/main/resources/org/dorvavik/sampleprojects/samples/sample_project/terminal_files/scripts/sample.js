// Sample script of the sample project
var sampleCounter = 0;